/*
 * Sends the selected gift to a user through the repository and sets the sending flag for the
 * length of the call. On success it plays a sound, shows a short toast, reports the remaining coin
 * count and then dismisses. On failure it shows a long toast and does not dismiss.
 */
package com.talrabex.app.ui.components

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.domain.model.Gift

internal suspend fun sendGift(
    targetUserId: String,
    currentSelected: Gift,
    isSending: MutableState<Boolean>,
    giftMessage: MutableState<String>,
    isPrivate: MutableState<Boolean>,
    context: Context,
    onGiftSent: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    isSending.value = true
    // A blank message, whitespace included, is sent as null rather than as an empty string.
    AppContainer.giftRepository.sendGift(
        userId = targetUserId,
        giftId = currentSelected.id,
        message = giftMessage.value.ifBlank { null },
        isPrivate = isPrivate.value
    )
        .onSuccess { response ->
            isSending.value = false
            
            // Play gift sound
            SoundManager.playGiftSound()
            
            Toast.makeText(context, response.message.ifBlank { "Подарунок надіслано! 🎁" }, Toast.LENGTH_SHORT).show()
            onGiftSent(response.remaining_coins)
            onDismiss()
        }
        .onFailure { error ->
            isSending.value = false
            Toast.makeText(context, error.localizedMessage ?: "Помилка надсилання подарунка", Toast.LENGTH_LONG).show()
        }
}
