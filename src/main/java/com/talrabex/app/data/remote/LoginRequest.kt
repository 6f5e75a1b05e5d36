/*
 * Serializable pair of email and password strings, both required when decoding.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String
)
