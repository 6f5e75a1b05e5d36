/*
 * Requests an incognito change, stores the flag the repository returns rather than newState, and
 * shows a toast on success or failure.
 */
package com.talrabex.app.feature.vip

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.talrabex.app.core.di.AppContainer

suspend fun toggleIncognito(
    newState: Boolean,
    context: Context,
    incognitoState: MutableState<Boolean>,
    isTogglingIncognito: MutableState<Boolean>
) {
    val res = AppContainer.userRepository.toggleIncognito(newState)
    res.onSuccess {
        incognitoState.value = it
        Toast.makeText(
            context,
            if (it) "🕶️ Режим Інкогніто увімкнено! Перегляди профілів приховані." else "Режим Інкогніто вимкнено",
            Toast.LENGTH_SHORT
        ).show()
    }
    res.onFailure { Toast.makeText(context, it.message ?: "Помилка", Toast.LENGTH_SHORT).show() }
    // Reset after either result, so a caller can set it beforehand to mark a pending toggle.
    isTogglingIncognito.value = false
}
