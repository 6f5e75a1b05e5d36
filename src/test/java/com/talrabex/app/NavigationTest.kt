/*
 * Drives navigation through the UI on the AppTest harness: the top bar's actions, every drawer
 * entry, logout, the bottom tabs, and top-bar updates from the current-user stream. Each test
 * starts as a newly registered, completed user on Nearby. It finds screens by their texts and
 * content descriptions, and moves between them with clicks and a simulated Back.
 */
package com.talrabex.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.di.TokenManager
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Navigation: top bar, drawer and bottom tabs; the top bar follows the current user's stream. */
class NavigationTest : AppTest() {
    /**
     * Presses Back through the activity's dispatcher on the main thread, the way the system back
     * gesture would.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * An exact match keeps the label from also matching longer texts that contain it.
     */
    private fun openDrawerEntry(label: String) {
        compose.onNodeWithContentDescription("Меню").performClick()
        compose.onNodeWithText(label, substring = false).assertIsDisplayed().performClick()
    }

    @Test
    fun topBarOpensTheDrawerAndReachesVipCoinsAndOwnProfile() {
        val me = launchAsNewUser()
        // The closed drawer's close button is in the tree but not displayed, so the drawer starts
        // closed.
        compose.onNodeWithContentDescription("Закрити меню").assertIsNotDisplayed()
        compose.onNodeWithContentDescription("Меню").performClick()
        compose.onNodeWithContentDescription("Закрити меню").assertIsDisplayed().performClick()
        compose.onNodeWithContentDescription("Закрити меню").assertIsNotDisplayed()

        // The exact text "👑 VIP" only matches while the new user is not VIP.
        compose.onNodeWithText("👑 VIP", substring = false).performClick()
        waitForText("449 ₴")
        back()
        // The coin button is found by the registered user's own count, which also shows that the
        // bar has loaded that user.
        compose.onNodeWithText("🪙 ${me.coins}", substring = false).performClick()
        waitForText("🪙 600 монет")
        back()
        compose.onNodeWithContentDescription("Мій профіль").performClick()
        waitForText("Редагувати профіль ✏️")
    }

    @Test
    fun drawerEntriesReachTheirScreensAndLogOutClearsTheBackStack() {
        launchAsNewUser()
        // Detail screens have no top bar: Back returns to the tab the drawer opened them from.
        listOf(
            Triple("👀 Гості", "Гості вашої анкети", true),
            Triple("💖 Метчі", "Взаємні симпатії & Метчі", true),
            Triple("💬 Чати", "Повідомлення", true),
            Triple("🪙 Монети", "🪙 600 монет", true),
            Triple("🛡️ Верифікація", "Верифікація анкеты", false),
            Triple("✏️ Редагувати профіль", "Ваше ім'я", false),
            Triple("⚙️ Налаштування", "🕶️ Режим Інкогніто", false),
            Triple("🌍 Поруч", "Пошук", true)
        ).forEach { (entry, text, isTab) ->
            openDrawerEntry(entry)
            // An exact match, because several of these texts also appear inside other texts, such
            // as the closed drawer's labels.
            waitForText(text, substring = false)
            // Tab entries are not popped, so the next entry opens from that tab. The last entry,
            // Nearby, leaves the app on its start tab before logout.
            if (!isTab) back()
        }
        openDrawerEntry("🚪 Вийти")
        // Logout lands on the auth screen, recognised by its slogan.
        waitForText(activity.getString(R.string.slogan))
        assertNull(TokenManager.token)
        // Back from the auth screen finishes the activity, which shows that no earlier screen is
        // left on the back stack.
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bottomTabsSwitchAndTheTopBarFollowsTheUsersCoinsAndVip() {
        // The bottom tab labels "Гості" and "Чат" are matched exactly, so they cannot be confused
        // with the drawer's emoji labels.
        val me = launchAsNewUser()
        compose.onNodeWithText("Гості", substring = false).performClick()
        waitForText("Гості вашої анкети")
        compose.onNodeWithText("Чат", substring = false).performClick()
        waitForText("Повідомлення", substring = false)

        // The stream polls the server, whose copy replaces the local one: a purchase and VIP.
        synchronized(stub.lock) { stub.users.getValue(me.id).let { it.user = it.user.copy(coins = 42) } }
        // Changes the server copy only; the app learns of it only through its stream's polling.
        stub.setVip(me.id)
        // waitAsTimePasses moves the app's clock forward a second at a time, so the stream polls
        // until the bar shows 42.
        waitAsTimePasses { compose.onAllNodesWithText("🪙 42", substring = false).fetchSemanticsNodes().isNotEmpty() }
        waitForText("👑 VIP ✓", substring = false)

        // A collector that stops after what it needs ends the stream right after a server poll.
        synchronized(stub.lock) { stub.users.getValue(me.id).let { it.user = it.user.copy(coins = 7) } }
        // take(2) cancels the stream after two values: the 42 already held, then 7 from the next
        // server poll. The timeout fails the test if that poll never comes.
        val seen = runBlocking { withTimeout(10_000) { AppContainer.userRepository.getCurrentUserStream().take(2).toList() } }
        assertEquals(listOf(42, 7), seen.map { it?.coins })
    }
}
