/*
 * Files a report against a user through the shared user repository, then clears the loading flag
 * and either hands success to the callback or stores an error message.
 */
package com.talrabex.app.ui.components

import androidx.compose.runtime.MutableState

import com.talrabex.app.core.di.AppContainer

suspend fun reportUserRequest(
    userId: String,
    selectedReason: MutableState<String>,
    details: MutableState<String>,
    isLoading: MutableState<Boolean>,
    onReportSuccess: (String) -> Unit,
    errorMessage: MutableState<String?>,
) {
    // Details that are only whitespace reach the repository as null.
    val result = AppContainer.userRepository.reportUser(
        userId,
        selectedReason.value,
        details.value.takeIf(String::isNotBlank),
    )
    isLoading.value = false
    result.onSuccess(onReportSuccess)
    result.onFailure { error ->
        errorMessage.value = error.localizedMessage ?: "Помилка надсилання скарги"
    }
}
