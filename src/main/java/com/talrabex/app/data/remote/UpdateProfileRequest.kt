/*
 * Request body for a profile update, where name, city and bio are required and the other fields
 * default to null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Property names are serialized as written, so relationship_goal keeps its underscore.
 */
@Serializable
data class UpdateProfileRequest(
    val name: String,
    val city: String,
    val bio: String,
    val birthdate: String? = null,
    val height: Int? = null,
    val occupation: String? = null,
    val relationship_goal: String? = null,
    val interests: List<String>? = null
)
