/*
 * Sends the edited profile fields to the repository and reports the result with a toast, going
 * back only on success. isSaving is cleared before either toast is shown.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.talrabex.app.data.remote.UpdateProfileRequest
import com.talrabex.app.domain.repository.UserRepository

internal suspend fun saveProfileEdits(
    userRepository: UserRepository,
    isSaving: MutableState<Boolean>,
    name: MutableState<String>,
    selectedCity: MutableState<String>,
    bio: MutableState<String>,
    birthdate: MutableState<String>,
    heightText: MutableState<String>,
    occupation: MutableState<String>,
    selectedGoal: MutableState<String>,
    selectedInterests: MutableState<Set<String>>,
    context: Context,
    onBackClick: () -> Unit
) {
    isSaving.value = true
    // A blank birthdate or occupation is sent as null. Height text that is not a whole number,
    // such as "" or "1.80", also becomes null, while "180" becomes 180. City and goal are sent
    // untrimmed.
    val result = userRepository.updateProfile(
        UpdateProfileRequest(
            name = name.value.trim(),
            city = selectedCity.value,
            bio = bio.value.trim(),
            birthdate = birthdate.value.takeIf { it.isNotBlank() },
            height = heightText.value.toIntOrNull(),
            occupation = occupation.value.trim().takeIf { it.isNotBlank() },
            relationship_goal = selectedGoal.value,
            interests = selectedInterests.value.toList()
        )
    )
    isSaving.value = false
    result
        .onSuccess {
            Toast.makeText(context, "Зміни успішно збережено! 💾", Toast.LENGTH_SHORT).show()
            // Runs only after a successful save, so on failure the user stays on the form with
            // their edits.
            onBackClick()
        }
        .onFailure { Toast.makeText(context, it.message ?: "Помилка збереження", Toast.LENGTH_LONG).show() }
}
