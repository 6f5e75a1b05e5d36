/*
 * Sends the edited profile fields held in Compose state to the repository and reports the outcome
 * with a toast. The saving flag goes up before the request is built and comes down once
 * updateProfile returns a Result, whether it succeeded or failed. Only a successful save calls
 * onBackClick to leave the screen.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.data.remote.UpdateProfileRequest
import com.talrabex.app.domain.repository.UserRepository

suspend fun saveProfile(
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
    // Blank birthdate and occupation become null. Height text that is not a whole number (for
    // example "175cm" or empty) also becomes null. City and goal are sent untrimmed.
    val request = UpdateProfileRequest(
        name = name.value.trim(),
        city = selectedCity.value,
        bio = bio.value.trim(),
        birthdate = birthdate.value.ifBlank { null },
        height = heightText.value.toIntOrNull(),
        occupation = occupation.value.trim().ifBlank { null },
        relationship_goal = selectedGoal.value,
        interests = selectedInterests.value.toList()
    )
    val result = userRepository.updateProfile(request)
    isSaving.value = false

    // onBackClick runs only after a successful save, right after the toast is shown. A failure
    // keeps the user on the screen and shows the exception message, or a fallback text if it has
    // none.
    result.onSuccess {
        Toast.makeText(context, "Зміни успішно збережено! 💾", Toast.LENGTH_SHORT).show()
        onBackClick()
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Помилка збереження", Toast.LENGTH_LONG).show()
    }
}
