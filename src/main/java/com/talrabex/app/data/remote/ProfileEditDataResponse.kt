/*
 * Carries the data for a profile edit screen: the user, photos, city and interest choices,
 * relationship goals and account flags.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

/**
 * Every field except user has a default, so a payload missing those keys still decodes to empty
 * lists and false flags.
 */
@Serializable
data class ProfileEditDataResponse(
    val user: User,
    val photos: List<ProfilePhotoItem> = emptyList(),
    val cities: List<CityDto> = emptyList(),
    val interests: List<InterestDto> = emptyList(),
    val relationship_goals: List<String> = emptyList(),
    val is_vip: Boolean = false,
    val incognito_enabled: Boolean = false
)
