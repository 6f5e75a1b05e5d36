/*
 * Holds an onboarding profile as a kotlinx-serializable payload whose snake_case property names
 * become the serialized keys as written.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding fails without gender, city, birthdate or bio; every other field has a default and may
 * be missing.
 */
@Serializable
data class OnboardingSaveRequest(
    val name: String? = null,
    val gender: String,
    val looking_for: List<String> = emptyList(),
    val city: String,
    val birthdate: String,
    val bio: String,
    val relationship_goal: String? = null,
    val height: Int? = null,
    val occupation: String? = null,
    val interests: List<String> = emptyList(),
    val photo_base64: String? = null,
    val photos_base64: List<String>? = null
)
