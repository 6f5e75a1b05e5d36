/*
 * Holds a decoded server reply to a profile photo action.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

/**
 * Only user is required; missing keys default, with status set to success.
 */
@Serializable
data class PhotoActionResponse(
    val status: String = "success",
    val message: String = "",
    val photos: List<ProfilePhotoItem> = emptyList(),
    val user: User
)
