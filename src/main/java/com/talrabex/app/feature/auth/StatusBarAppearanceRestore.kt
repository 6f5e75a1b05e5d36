/*
 * When a Compose DisposableEffect leaves composition, sets the status bar icons back to the
 * light-or-dark appearance saved at construction.
 */
package com.talrabex.app.feature.auth

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarAppearanceRestore(
    private val insetsController: WindowInsetsControllerCompat?,
    private val originalLightStatusBars: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        // If the controller is null, disposal does nothing.
        insetsController?.isAppearanceLightStatusBars = originalLightStatusBars
    }
}
