/*
 * Opens settings from the drawer and checks incognito, the links to profile editing and VIP, and
 * logging out. Each incognito toggle is judged by its toast, which is reset before every toggle so
 * the wait sees only the new one. Logging out is confirmed by TokenManager no longer being
 * authenticated and by back then finishing the activity.
 */
package com.talrabex.app.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.talrabex.app.AppTest
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.setVip
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Settings: incognito, to profile edit and VIP, log out (the drawer entry lies below the fold). */
class SettingsTest : AppTest() {
    private fun openSettings() {
        compose.onNodeWithContentDescription("Меню").performClick()
        // The drawer entry can be below the fold, so the click semantics action reaches it without
        // scrolling.
        compose.onNodeWithText("⚙️ Налаштування").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("👤 Мій профіль")
    }

    private fun toggleAndAwaitToast(): String {
        // Clears earlier toasts, so the wait below returns only this toggle's text.
        ShadowToast.reset()
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun incognitoIsRefusedToANonVipAndSwitchesForAVip() {
        val me = launchAsNewUser()
        openSettings()
        assertTrue(toggleAndAwaitToast().contains("лише для VIP"))
        // The refused switch stays off.
        compose.onNode(isToggleable()).assertIsOff()

        // VIP is granted in the stub while the app is running; the next toggle is accepted.
        stub.setVip(me.id)
        assertTrue(toggleAndAwaitToast().startsWith("🕶️ Режим Інкогніто увімкнено!"))
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(stub.users.getValue(me.id).user.isIncognito)
    }

    @Test
    fun settingsLeadToProfileEditAndVip() {
        launchAsNewUser()
        openSettings()
        compose.onNodeWithText("👤 Мій профіль").performClick()
        // The settings item disappearing means the profile screen is open; back should then return
        // to settings.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("👤 Мій профіль").fetchSemanticsNodes().isEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("👤 Мій профіль")
        compose.onNodeWithText("👑 TalraBex VIP").performClick()
        waitForText("Оберіть свій план")
    }

    @Test
    fun logOutReturnsToAuthWithTheTokenGoneAndNoWayBack() {
        launchAsNewUser()
        openSettings()
        compose.onNodeWithText("🚪 Вийти з акаунта").performClick()
        // Waits until the stored token is cleared.
        compose.waitUntil(10_000) { !TokenManager.isAuthenticated() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Налаштування").fetchSemanticsNodes().isEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        // Back from the auth screen finishes the activity, so no earlier screen is left to return
        // to.
        assertTrue(activity.isFinishing)
    }
}
