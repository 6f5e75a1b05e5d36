/*
 * Marks one photo as primary on the server and, on success, updates the local photo list to match
 * without reloading it.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.repository.UserRepository

internal suspend fun setPrimaryPhoto(
    photo: ProfilePhotoItem,
    userRepository: UserRepository,
    photoActionLoading: MutableState<Long?>,
    context: Context,
    photosList: MutableState<List<ProfilePhotoItem>>
) {
    // Holds the id of the photo being changed, so only that photo can show progress; it is cleared
    // before the result is handled.
    photoActionLoading.value = photo.id
    val result = userRepository.setPrimaryPhoto(photo.id)
    photoActionLoading.value = null
    result
        .onSuccess {
            // The new primary photo can no longer be private
            photosList.value =
                photosList.value.map {
                    // Only items with the chosen id stay primary. With ids 1, 2 and 3 and 2
                    // chosen, 1 and 3 lose the flag and 2 becomes non-private.
                    it.copy(
                        isPrimary = it.id == photo.id,
                        isPrivate = if (it.id == photo.id) false else it.isPrivate
                    )
                }
            Toast.makeText(context, "Головне фото оновлено 🌟", Toast.LENGTH_SHORT).show()
        }
        .onFailure { Toast.makeText(context, it.message ?: "Помилка", Toast.LENGTH_SHORT).show() }
}
