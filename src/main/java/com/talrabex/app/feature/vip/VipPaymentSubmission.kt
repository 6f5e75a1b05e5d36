/*
 * Submits a VIP payment receipt: it encodes the selected image as Base64 and sends it through the
 * repository with the package id, SKU and optional note, reporting progress, errors and success
 * through the caller's Compose state holders.
 */
package com.talrabex.app.feature.vip

import android.content.Context
import android.net.Uri
import com.talrabex.app.domain.repository.VipRepository
import com.talrabex.app.ui.components.uriToBase64
import kotlinx.coroutines.launch

suspend fun submitVipPayment(
    context: Context,
    vipRepository: VipRepository,
    targetPkgId: Int?,
    targetSku: String?,
    scope: kotlinx.coroutines.CoroutineScope,
    isSubmittingPayment: androidx.compose.runtime.MutableState<Boolean>,
    paymentErrorMessage: androidx.compose.runtime.MutableState<String?>,
    selectedReceiptUri: androidx.compose.runtime.MutableState<Uri?>,
    payerNotes: androidx.compose.runtime.MutableState<String>,
    showPaymentDialog: androidx.compose.runtime.MutableState<Boolean>,
    paymentSuccessMessage: androidx.compose.runtime.MutableState<String?>
) {
    isSubmittingPayment.value = true
    paymentErrorMessage.value = null

    // A receipt must already be selected; a null value here throws NullPointerException.
    val imgUri = selectedReceiptUri.value!!
    val base64Image = uriToBase64(context, imgUri)

    // An unreadable image stops before any repository call and clears the busy flag.
    if (base64Image.isNullOrBlank()) {
        paymentErrorMessage.value = "Не вдалося зчитати файл фото чека."
        isSubmittingPayment.value = false
        return
    }

    // A whitespace-only note such as "  " becomes null, so no note is sent.
    val noteText = payerNotes.value.trim().ifEmpty { null }
    val submitResult = vipRepository.submitPaymentReceipt(
        targetPkgId,
        targetSku,
        base64Image,
        noteText
    )

    // The busy flag is cleared on both success and failure.
    isSubmittingPayment.value = false
    if (submitResult.isSuccess) {
        showPaymentDialog.value = false
        // The repository's message is shown when present, otherwise the fixed fallback text.
        paymentSuccessMessage.value = submitResult.getOrNull()
            ?: "Чек успішно надіслано на перевірку!"

        // The user refresh runs in the caller's scope and is not awaited.
        scope.launch {
            refreshCurrentUser()
        }
    } else {
        paymentErrorMessage.value = submitResult.exceptionOrNull()?.localizedMessage
            ?: "Помилка відправки чека"
    }
}
