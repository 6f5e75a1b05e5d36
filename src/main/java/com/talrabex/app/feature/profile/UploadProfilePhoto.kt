/*
 * Uploads a base64-encoded photo, as visible or hidden depending on the boolean passed to
 * uploadProfilePhoto. On success it refreshes the photo list by reloading the profile edit data
 * rather than inserting the new item locally. The two functions differ only in that flag and the
 * toast text.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.repository.UserRepository

suspend fun uploadProfilePhoto(
    userRepository: UserRepository,
    base64: String,
    context: Context,
    photosList: MutableState<List<ProfilePhotoItem>>
) {
    val result = userRepository.uploadProfilePhoto(base64, false)
    result.onSuccess {
        // Reload the photo list from the server after a successful upload
        val editDataResult = userRepository.getProfileEditData()
        // If the reload fails, the list keeps its old contents, yet the success toast still
        // appears because the upload itself went through.
        if (editDataResult.isSuccess) {
            photosList.value = editDataResult.getOrNull()!!.photos
        }
        Toast.makeText(context, "Фото успішно додано! 📸", Toast.LENGTH_SHORT).show()
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Помилка завантаження", Toast.LENGTH_LONG).show()
    }
}

internal suspend fun uploadHiddenProfilePhoto(
    repository: UserRepository,
    base64: String,
    context: Context,
    photos: MutableState<List<ProfilePhotoItem>>,
) {
    // Passes true where the visible upload passes false, so the photo is stored as hidden.
    repository.uploadProfilePhoto(base64, true)
        .onSuccess {
            repository.getProfileEditData()
                .onSuccess { data -> photos.value = data.photos }
            Toast.makeText(context, "Фото додано як приховане 🔒", Toast.LENGTH_SHORT).show()
        }
        .onFailure { Toast.makeText(context, it.message ?: "Помилка завантаження", Toast.LENGTH_LONG).show() }
}
