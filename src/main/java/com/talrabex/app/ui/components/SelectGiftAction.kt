/*
 * A click action that stores the gift it captured into the shared selection state.
 */
package com.talrabex.app.ui.components

import androidx.compose.runtime.MutableState

import com.talrabex.app.domain.model.Gift

internal class SelectGiftAction(
    private val gift: Gift,
    private val selectedGift: MutableState<Gift?>
) : () -> Unit {
    override fun invoke() {
        selectedGift.value = gift
    }
}
