package com.talrabex.app.profile

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.data.remote.SwipeApiRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J13: another user's profile (the seed Марта, id 2, with a private photo) and my own. */
class ProfileDetailsTest : AppTest() {
    private lateinit var token: String

    /** Opens Марта's profile from the top card of the deck (Олена, id 1, is swiped away first). */
    private fun openMarta(): String {
        val (myToken, me) = TestServer.newUser("Я")
        token = myToken
        runBlocking { TestServer.api(token).sendSwipe(SwipeApiRequest(target_user_id = "1", type = "dislike")) }
        launch(token)
        waitForText("🪙 100")
        compose.onNodeWithText("Знайомства", substring = false).performClick()
        waitForText("Марта")
        compose.onAllNodesWithText("Марта", substring = true)[0].performClick()
        waitForText("Марта, 26")
        return me.id
    }

    @Test
    fun showsTheProfileWithThePrivatePhotoLockedAndWrites() {
        openMarta()
        waitForText("📍 Львів")
        waitForText("UX/UI дизайнерка")
        compose.onNodeWithText("👑 Розблокувати з VIP").assertExists()
        tap("Написати 💬")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Марта, 26").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aReportAndABlockReachTheStubAndTheBlockedUserLeavesTheDeck() {
        val me = openMarta()
        tap("Поскаржитися")
        compose.onNodeWithText("Фейковий профіль").performClick()
        compose.onNodeWithText("Деталі (необов'язково)").performTextReplacement("Чужі фото")
        compose.onNodeWithText("Надіслати").performClick()
        compose.waitUntil(10_000) { synchronized(stub.lock) { stub.reports.any { it.reporterId == me } } }
        val report = synchronized(stub.lock) { stub.reports.last { it.reporterId == me } }
        assertEquals(listOf("2", "Фейковий профіль", "Чужі фото"), listOf(report.targetId, report.reason, report.details))

        tap("Заблокувати")
        compose.onNodeWithText("Надіслати").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Марта, 26").fetchSemanticsNodes().isEmpty() }
        assertTrue(synchronized(stub.lock) { stub.blocks.any { it.blockerId == me && it.blockedId == "2" } })
        val deck = runBlocking { TestServer.api(token).getDeck().body()!! }
        assertTrue(deck.none { it.id == "2" })
    }

    @Test
    fun myOwnProfileOffersEditAndNoWriteOrReport() {
        openOwnProfile()
        waitForText("Тестер, ")
        assertTrue(compose.onAllNodesWithText("Поскаржитися").fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Написати 💬").fetchSemanticsNodes().isEmpty())
    }
}
