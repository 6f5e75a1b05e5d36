/*
 * Sends the trimmed code and name to the shared user repository, then writes the outcome into the
 * caller's Compose states: success moves registration to step 2 and clears the general error, and
 * failure shows the error's message as the code error.
 */
package com.talrabex.app.feature.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.talrabex.app.core.di.AppContainer

internal suspend fun verifyPhoneOtpStep(
    fullPhone: String,
    otpCode: MutableState<String>,
    name: MutableState<String>,
    isLoading: MutableState<Boolean>,
    regStep: MutableIntState,
    generalError: MutableState<String?>,
    otpError: MutableState<String?>
) {
    val userRepository = AppContainer.userRepository
    val result = userRepository.verifyPhoneOtp(fullPhone, otpCode.value.trim(), name.value.trim())
    // Loading is cleared before either branch runs, so it ends on success and on failure alike.
    isLoading.value = false
    result.onSuccess {
        regStep.intValue = 2
        generalError.value = null
    }
    // If the error has no localized message, a fixed fallback text is shown instead.
    result.onFailure { error ->
        otpError.value = error.localizedMessage ?: "Невірний або застарілий перевірочний код"
    }
}
