/*
 * Asks the repository to switch incognito mode, copies the confirmed value into Compose state and
 * shows a short toast for either success or failure. The in-progress flag is cleared on every
 * path.
 */
package com.talrabex.app.feature.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.domain.repository.UserRepository

/**
 * Toggles incognito mode and shows user feedback.
 */
internal suspend fun toggleIncognitoMode(
    userRepository: UserRepository,
    desiredState: Boolean,
    context: Context,
    incognitoMode: MutableState<Boolean>,
    isTogglingIncognito: MutableState<Boolean>
) {
    val result = userRepository.toggleIncognito(desiredState)
    if (result.isSuccess) {
        // The value the repository returns, not desiredState, becomes the UI state and picks the
        // message.
        val newState = result.getOrThrow()
        incognitoMode.value = newState
        val msg = if (newState) "🕶️ Режим Інкогніто увімкнено!" else "Режим Інкогніто вимкнено"
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
    // This runs only on failure, and a generic message is used when the exception has no message.
    result.exceptionOrNull()?.let { e ->
        Toast.makeText(context, e.message ?: "Помилка перемикання Інкогніто", Toast.LENGTH_SHORT).show()
    }
    // This is reached after both outcomes, so the busy flag never stays set.
    isTogglingIncognito.value = false
}
