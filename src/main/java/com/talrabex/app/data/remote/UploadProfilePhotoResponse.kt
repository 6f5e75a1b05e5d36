/*
 * Defines a serializable reply carrying a status, a message, an optional single photo, a photo
 * list and a required user.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

/**
 * Only user lacks a default, so input missing it fails to decode, while other absent fields take
 * their defaults.
 */
@Serializable
data class UploadProfilePhotoResponse(
    val status: String = "success",
    val message: String = "",
    val photo: ProfilePhotoItem? = null,
    val photos: List<ProfilePhotoItem> = emptyList(),
    val user: User
)
