/*
 * Fetches the gift catalog through the app container's repository and writes the result into state
 * holders owned by the caller. On success it fills the gifts, categories and coin balance, and on
 * failure it sets an error message. The loading flag is set before the call and cleared after
 * either outcome of the returned Result.
 */
package com.talrabex.app.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.domain.model.Gift

internal suspend fun loadGiftCatalog(
    isLoadingCatalog: MutableState<Boolean>,
    gifts: MutableState<List<Gift>>,
    categories: MutableState<Map<String, String>>,
    userCoins: MutableIntState,
    selectedGift: MutableState<Gift?>,
    errorMessage: MutableState<String?>
) {
    isLoadingCatalog.value = true
    AppContainer.giftRepository.getCatalog()
        .onSuccess { catalog ->
            gifts.value = catalog.gifts
            categories.value = catalog.categories
            userCoins.intValue = catalog.user_coins
            // On an empty catalog the previous selection is left as it was.
            if (gifts.value.isNotEmpty()) {
                selectedGift.value = gifts.value.first()
            }
        }
        .onFailure { throwable ->
            errorMessage.value = throwable.localizedMessage ?: "Не вдалося завантажити подарунки"
        }
    isLoadingCatalog.value = false
}
