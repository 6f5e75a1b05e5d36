/*
 * Serializable profile photo record; missing flags default to non-primary, public, approved and
 * sort order zero.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfilePhotoItem(
    val id: Long,
    val url: String,
    val isPrimary: Boolean = false,
    val isPrivate: Boolean = false,
    val isApproved: Boolean = true,
    val sortOrder: Int = 0
)
