/*
 * Serializable verification record whose snake_case property names become the JSON keys;
 * rejection_reason and created_at fall back to null when missing.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class LatestVerificationDto(
    val id: Int,
    val gesture_code: String,
    val gesture_photo_url: String,
    val status: String,
    val rejection_reason: String? = null,
    val created_at: String? = null
)
