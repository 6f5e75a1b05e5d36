/*
 * Flips one photo's privacy through the repository, marking that photo's id as the busy item while
 * the call runs. On success it updates the local list and shows a toast.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.repository.UserRepository

suspend fun togglePhotoPrivacy(
    photo: ProfilePhotoItem,
    userRepository: UserRepository,
    photoActionLoading: MutableState<Long?>,
    context: Context,
    photosList: MutableState<List<ProfilePhotoItem>>
) {
    photoActionLoading.value = photo.id
    val result = userRepository.togglePhotoPrivacy(photo.id)
    photoActionLoading.value = null
    result.onSuccess {
        // Only the entry with the matching id is flipped locally instead of reloading the list,
        // and other items keep their references.
        photosList.value = photosList.value.map { item ->
            if (item.id == photo.id) {
                item.copy(isPrivate = !item.isPrivate)
            } else {
                item
            }
        }
        // The message is chosen from the photo argument's state before the toggle, so a photo that
        // was public is now reported as hidden.
        Toast.makeText(
            context,
            if (!photo.isPrivate) "Фото приховано 🔒 від інших" else "Фото знову відкрите 👁️",
            Toast.LENGTH_SHORT
        ).show()
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Помилка", Toast.LENGTH_SHORT).show()
    }
}
