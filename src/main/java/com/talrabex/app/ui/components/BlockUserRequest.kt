/*
 * Blocks a user through the shared user repository, then clears the loading flag and either hands
 * the success value to the callback or stores an error message.
 */
package com.talrabex.app.ui.components

import androidx.compose.runtime.MutableState

import com.talrabex.app.core.di.AppContainer

suspend fun blockUserRequest(
    userId: String,
    selectedReason: MutableState<String>,
    details: MutableState<String>,
    isLoading: MutableState<Boolean>,
    onBlockedSuccess: (String) -> Unit,
    errorMessage: MutableState<String?>,
) {
    // Details that are blank, such as "  ", are sent as null.
    val result = AppContainer.userRepository.blockUser(
        userId,
        selectedReason.value,
        details.value.takeIf(String::isNotBlank),
    )
    isLoading.value = false
    result.onSuccess(onBlockedSuccess)
    result.onFailure { error ->
        errorMessage.value = error.localizedMessage ?: "Помилка блокування"
    }
}
