/*
 * Serializable phone OTP request; the country code is nullable and defaults to "UA".
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SendPhoneOtpRequest(
    val phone: String,
    val country_code: String? = "UA" // Default to Ukraine
)
