/*
 * Asks the repository to set incognito mode to the requested state, holding a busy flag around the
 * call. It then mirrors the returned state into local state and a toast.
 */
package com.talrabex.app.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.domain.repository.UserRepository

suspend fun toggleIncognito(
    userRepository: UserRepository,
    newState: Boolean,
    isTogglingIncognito: MutableState<Boolean>,
    context: Context,
    isIncognito: MutableState<Boolean>
) {
    isTogglingIncognito.value = true
    val result = userRepository.toggleIncognito(newState)
    isTogglingIncognito.value = false
    // The local flag takes the value the repository returned, not newState, so the UI shows what
    // the server reports. On failure isIncognito is left unchanged.
    result.onSuccess { newIncognitoState ->
        isIncognito.value = newIncognitoState
        Toast.makeText(
            context,
            if (newIncognitoState) "Режим інкогніто увімкнено 🕶️" else "Режим інкогніто вимкнено",
            Toast.LENGTH_SHORT
        ).show()
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Помилка перемикання", Toast.LENGTH_SHORT).show()
    }
}
