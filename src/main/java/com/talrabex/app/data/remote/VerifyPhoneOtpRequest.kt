/*
 * Request body carrying a phone number, its OTP code and an optional name.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPhoneOtpRequest(
    val phone: String,
    val code: String,
    val name: String? = null,
)
