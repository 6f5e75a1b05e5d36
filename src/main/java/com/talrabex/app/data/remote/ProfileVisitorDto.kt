package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * ProfileVisitorDto
 *
 * DTO for profile visitors (users who visited the profile).
 */
@Serializable
data class ProfileVisitorDto(
    val id: String,
    val name: String,
    val age: Int,
    val city: String,
    val photo: String,
    val visitedAt: String,
    val isOnline: Boolean = true,
)
