/*
 * Success flag and message; decoding fails if either field is missing.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SafetyApiResponse(
    val success: Boolean,
    val message: String
)
