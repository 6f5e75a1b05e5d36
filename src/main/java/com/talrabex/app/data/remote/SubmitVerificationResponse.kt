/*
 * Models the verification reply: success and message are required, and absent status fields or id
 * decode to their declared defaults.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SubmitVerificationResponse(
    val success: Boolean,
    val status: String = "pending",
    val verification_status: String = "PENDING_MODERATION",
    val verification_id: Int? = null,
    val message: String
)
