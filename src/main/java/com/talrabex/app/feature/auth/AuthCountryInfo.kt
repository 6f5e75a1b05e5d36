/*
 * Holds one country's code, name, dialing prefix, flag and input placeholder.
 */
package com.talrabex.app.feature.auth

data class AuthCountryInfo(
    val code: String,
    val name: String,
    val dial: String,
    val flag: String,
    val placeholder: String
)
