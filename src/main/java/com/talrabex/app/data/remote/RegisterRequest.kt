/*
 * Holds a serializable set of profile fields in which only name and password are required, and all
 * others default to null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Property names become the wire keys as written, and by default, fields left at null are not
 * encoded.
 */
@Serializable
data class RegisterRequest(
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val verification_code: String? = null,
    val password: String,
    val gender: String? = null,
    val looking_for: List<String>? = null,
    val city: String? = null,
    val birthdate: String? = null,
    val bio: String? = null,
    val relationship_goal: String? = null,
    val height: Int? = null,
    val occupation: String? = null,
    val interests: List<String>? = null,
    val photo_base64: String? = null,
    val photos_base64: List<String>? = null
)
