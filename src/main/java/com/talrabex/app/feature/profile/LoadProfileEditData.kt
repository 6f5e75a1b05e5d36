/*
 * Fills the profile edit screen's Compose state holders from the repository's edit data, and falls
 * back to the locally known user when that request fails. On success it writes every field, the
 * photo list, both flags and the city, interest and goal option lists. On failure it copies only
 * the user's own fields and flags, so photos and option lists keep whatever they held before.
 * isLoading stays true for the whole call.
 */
package com.talrabex.app.feature.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talrabex.app.data.remote.CityDto
import com.talrabex.app.data.remote.InterestDto
import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.repository.UserRepository

internal suspend fun loadProfileEditData(
    userRepository: UserRepository,
    isLoading: MutableState<Boolean>,
    name: MutableState<String>,
    bio: MutableState<String>,
    selectedCity: MutableState<String>,
    birthdate: MutableState<String>,
    heightText: MutableState<String>,
    occupation: MutableState<String>,
    selectedGoal: MutableState<String>,
    selectedInterests: MutableState<Set<String>>,
    photosList: MutableState<List<ProfilePhotoItem>>,
    isIncognito: MutableState<Boolean>,
    isVip: MutableState<Boolean>,
    availableCities: MutableState<List<CityDto>>,
    availableInterests: MutableState<List<InterestDto>>,
    availableGoals: MutableState<List<String>>,
    currentUser: State<User?>
) {
    isLoading.value = true
    userRepository.getProfileEditData()
        .onSuccess { data ->
            val user = data.user
            name.value = user.name
            bio.value = user.bio
            selectedCity.value = user.city
            birthdate.value = user.birthdate ?: ""
            // A null height becomes an empty string, so the text field shows blank; a height of
            // 175 becomes "175".
            heightText.value = user.height?.toString() ?: ""
            occupation.value = user.occupation ?: ""
            selectedGoal.value = user.displayRelationshipGoal
            // Converting to a set collapses duplicate interests in the user's list into one
            // selection.
            selectedInterests.value = user.interests.toSet()
            // Photos are written only in this branch; the failure path leaves the current list
            // untouched.
            photosList.value = data.photos
            isIncognito.value = data.incognito_enabled
            isVip.value = data.is_vip
            availableCities.value = data.cities
            availableInterests.value = data.interests

            // Default goals when the server sends none
            availableGoals.value =
                data.relationship_goals.ifEmpty {
                    // ifEmpty replaces only an empty list, so a server list with even one goal is
                    // used as it is.
                    listOf(
                        "Серйозні стосунки",
                        "Побачення та романтика",
                        "Спілкування та друзі",
                        "Поки не визначився(-лась)"
                    )
                }
        }
        .onFailure {
            // Fall back to the locally known user
            currentUser.value?.let { user ->
                name.value = user.name
                bio.value = user.bio
                selectedCity.value = user.city
                birthdate.value = user.birthdate ?: ""
                heightText.value = user.height?.toString() ?: ""
                occupation.value = user.occupation ?: ""
                selectedGoal.value = user.displayRelationshipGoal
                selectedInterests.value = user.interests.toSet()
                // Here the flags come from the User model, while the success branch takes them
                // from the edit data response.
                isIncognito.value = user.isIncognito
                isVip.value = user.isVip
            }
        }
    isLoading.value = false
}
