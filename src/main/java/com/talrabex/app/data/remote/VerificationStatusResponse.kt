/*
 * Holds a verification status reply decoded from JSON.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * If the latest_verification or available_gestures keys are missing, they decode to null and an
 * empty list.
 */
@Serializable
data class VerificationStatusResponse(
    val is_verified: Boolean,
    val status: String,
    val verification_status: String,
    val latest_verification: LatestVerificationDto? = null,
    val current_gesture: GestureDto,
    val available_gestures: List<GestureDto> = emptyList(),
)
