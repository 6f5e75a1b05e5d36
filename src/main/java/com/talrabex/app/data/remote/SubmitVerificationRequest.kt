/*
 * Holds a gesture code and a Base64-encoded photo as a serializable verification request body.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SubmitVerificationRequest(
    val gesture_code: String,
    val gesture_photo_base64: String
)
