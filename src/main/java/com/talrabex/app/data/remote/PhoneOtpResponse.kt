/*
 * Holds a decoded server reply to a phone code request.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * When a key is missing, its default is used, so cooldown becomes 60.
 */
@Serializable
data class PhoneOtpResponse(
    val success: Boolean,
    val message: String,
    val phone: String? = null,
    val cooldown: Int = 60,
    val bot_username: String? = null,
    val provider: String? = null
)
