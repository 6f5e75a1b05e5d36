/*
 * Deletes one profile photo through the repository, marking its id as loading during the call,
 * then removes it from the shared photo list and shows a toast, or shows the error message or a
 * fallback text on failure.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.repository.UserRepository

internal suspend fun deleteProfilePhoto(
    repository: UserRepository,
    photo: ProfilePhotoItem,
    loadingId: MutableState<Long?>,
    context: Context,
    photos: MutableState<List<ProfilePhotoItem>>,
) {
    loadingId.value = photo.id
    val result = repository.deleteProfilePhoto(photo.id)
    // The loading id is cleared before the result is checked, so the indicator stops on both
    // success and failure.
    loadingId.value = null
    result
        .onSuccess {
            // Filtering by id drops every list entry with that id.
            photos.value = photos.value.filterNot { it.id == photo.id }
            Toast.makeText(context, "Фото видалено", Toast.LENGTH_SHORT).show()
        }
        .onFailure { Toast.makeText(context, it.message ?: "Помилка видалення", Toast.LENGTH_SHORT).show() }
}
