/*
 * Sends the selected selfie, encoded as Base64, together with the current gesture code to the
 * verification repository, and reports progress and outcome through Compose states that the caller
 * owns. On success it clears the chosen photo and calls refreshStatus so the verification data
 * reloads. On failure it shows an error message instead.
 */
package com.talrabex.app.feature.verification

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.talrabex.app.data.remote.GestureDto
import com.talrabex.app.data.remote.VerificationStatusResponse
import com.talrabex.app.domain.repository.VerificationRepository
import com.talrabex.app.ui.components.uriToBase64
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitSelfieVerification(
    context: Context,
    verificationRepo: VerificationRepository,
    currentGesture: GestureDto,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    successMessage: MutableState<String?>,
    selectedSelfieUri: MutableState<Uri?>,
    scope: CoroutineScope,
    isLoadingData: MutableState<Boolean>,
    verificationData: MutableState<VerificationStatusResponse?>
) {
    isSubmitting.value = true
    // Old messages are cleared first so only this attempt's outcome is shown.
    errorMessage.value = null
    successMessage.value = null

    // A selfie must already be chosen, because a null Uri throws here before any request is made.
    val uri = selectedSelfieUri.value!!
    val base64 = uriToBase64(context, uri)

    // An unreadable or empty file stops the submission here, without contacting the repository.
    if (base64.isNullOrBlank()) {
        errorMessage.value = "Не вдалося зчитати файл фото. Спробуйте інше фото."
        isSubmitting.value = false
        return
    }

    val result = verificationRepo.submitVerification(
        currentGesture.code,
        base64
    )

    // This is reset before branching, so both success and failure end the submitting state.
    isSubmitting.value = false
    if (result.isSuccess) {
        // A message returned by the repository takes precedence over the default success text.
        successMessage.value = result.getOrNull() ?: "Фото з жестом успішно надіслано на модерацію!"
        selectedSelfieUri.value = null
        refreshStatus(
            scope = scope,
            verificationRepo = verificationRepo,
            currentGesture = currentGesture,
            isLoadingData = isLoadingData,
            verificationData = verificationData
        )
    } else {
        errorMessage.value = result.exceptionOrNull()?.localizedMessage
            ?: "Помилка надсилання фото на верифікацію"
    }
}
