/*
 * Holds a decoded server reply about profile photo privacy, bundling the privacy flag, photo list
 * and user.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from the JSON, but decoding fails without user.
 */
@Serializable
data class PhotoPrivacyResponse(
    val status: String = "success",
    val message: String = "",
    val is_private: Boolean = false,
    val photos: List<ProfilePhotoItem> = emptyList(),
    val user: User,
)
