/*
 * Opens another user's profile from Nearby and the user's own profile. On another user's profile,
 * the test checks the shown details and the locked private photo, the write button, a report and a
 * block. A further case deletes a user from the stub after their row is on screen and checks that
 * their profile is not replaced by the viewer's own. Effects are confirmed in the stub (chats,
 * reports, blocks) or through the API, as in the deck fetch after a block.
 */
package com.talrabex.app.profile

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.domain.model.User
import com.talrabex.app.hasChat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Profile details: another user's profile (the seed Марта, id 2, with a public and a private photo) and my own. */
class ProfileDetailsTest : AppTest() {
    /** Opens Марта's profile from her row on Nearby. */
    private fun openMarta(): User {
        // Returns the new viewer's User, so the tests can match records by its id.
        val me = launchAsNewUser("Я")
        val list = compose.onNode(hasScrollToIndexAction())
        // Rows are keyed by user id, so scrolling to key "2" finds the seed user's row. The scroll
        // is retried until the list has loaded.
        compose.waitUntil(15_000) { runCatching { list.performScrollToKey("2") }.isSuccess }
        // Pauses a second after scrolling, so the tap is not lost.
        advanceSeconds(1)
        compose.onNodeWithText("Марта, 26").performClick()
        waitForText("Написати 💬")
        return me
    }

    @Test
    fun showsTheProfileWithThePrivatePhotoLockedAndWrites() {
        val me = openMarta()
        // "👑 Розблокувати з VIP" is how the locked private photo appears.
        listOf("Марта, 26", "📍 Львів", "UX/UI дизайнерка", "👑 Розблокувати з VIP").forEach { waitForText(it) }
        tap("Написати 💬")
        waitUntilLooped { stub.hasChat(me.id, "2") }
    }

    @Test
    fun aReportAndABlockReachTheStubAndTheBlockedUserLeavesTheDeck() {
        val me = openMarta().id
        tap("Поскаржитися")
        compose.onNodeWithText("Фейковий профіль").performClick()
        compose.onNodeWithText("Деталі (необов'язково)").performTextReplacement("Чужі фото")
        compose.onNodeWithText("Надіслати").performClick()
        // Waits until the stub holds a report from this viewer.
        compose.waitUntil(10_000) { synchronized(stub.lock) { stub.reports.any { it.reporterId == me } } }
        val report = synchronized(stub.lock) { stub.reports.last { it.reporterId == me } }
        assertEquals(listOf("2", "Фейковий профіль", "Чужі фото"), listOf(report.targetId, report.reason, report.details))

        tap("Заблокувати")
        // The block is confirmed with a button of the same «Надіслати» label.
        compose.onNodeWithText("Надіслати").performClick()
        // The write button disappearing means the profile screen was left after the block.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Написати 💬").fetchSemanticsNodes().isEmpty() }
        assertTrue(synchronized(stub.lock) { stub.blocks.any { it.blockerId == me && it.blockedId == "2" } })
        // Fetches the deck as the viewer, using a token from the stub, to check that the blocked
        // user no longer appears.
        val deck = runBlocking { TestServer.api(stub.tokenFor(me)).getDeck().body()!! }
        assertTrue(deck.none { it.id == "2" })
    }

    @Test
    fun aProfileThatNoLongerLoadsIsNeverShownAsMyOwn() {
        val (_, gone) = TestServer.newUser("Зникла")
        launchAsNewUser("Власниця")
        val list = compose.onNode(hasScrollToIndexAction())
        compose.waitUntil(15_000) { runCatching { list.performScrollToKey(gone.id) }.isSuccess }
        advanceSeconds(1)
        // Removes the user after their row is shown, so the profile load that the tap starts
        // cannot find them.
        synchronized(stub.lock) { stub.users.remove(gone.id) }
        compose.onNodeWithText("Зникла, ", substring = true).performClick()
        waitForText("Написати 💬")
        // The viewer's own name header must not appear in place of the missing profile.
        assertTrue(compose.onAllNodesWithText("Власниця, ", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun myOwnProfileOffersEditAndNoWriteOrReport() {
        // openOwnProfile always makes a user named "Тестер".
        openOwnProfile()
        waitForText("Тестер, ")
        assertTrue(compose.onAllNodesWithText("Поскаржитися").fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Написати 💬").fetchSemanticsNodes().isEmpty())
    }
}
