/*
 * Immutable record of one profile visitor; isOnline defaults to true when omitted.
 */
package com.talrabex.app.feature.visitors

data class ProfileVisitor(
    val id: String,
    val name: String,
    val age: Int,
    val city: String,
    val photo: String,
    val visitedAt: String,
    val isOnline: Boolean = true
)
