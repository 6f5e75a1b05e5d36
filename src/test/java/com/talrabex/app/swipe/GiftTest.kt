/*
 * Runs the deck's gift sheet against the stub server. openSheet opens the sheet on a one-card deck
 * and waits for the 100-coin balance. One test pays 50 coins for a gift with a message, and the
 * other picks a gift that costs more than the balance.
 */
package com.talrabex.app.swipe

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrabex.app.AppTest
import com.talrabex.app.R
import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.domain.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The deck's gift button opens SendGiftBottomSheet for the top card's user. */
class GiftTest : AppTest() {
    /** Opens the sheet for a new user's only card, [recipient]; returns the user and the recipient. */
    private fun openSheet(recipient: String): Pair<User, User> {
        val (me, deck) = launchWithDeck(recipient)
        // Index 2 is the gift button.
        deckButton(2).performClick()
        waitForText("Подарунок для $recipient")
        waitForText("Ваші монети: 🪙 100")
        return me to deck[0].second
    }

    @Test
    fun aGiftWithAMessageCostsCoinsAndPlaysTheGiftSound() {
        val (me, recipient) = openSheet("Северин")
        compose.onNodeWithText("Ведмедик").performClick()
        compose.onNodeWithText("Повідомлення", substring = true).performTextInput("Привіт!")
        compose.onNodeWithText("Надіслати 🧸 за 🪙 50").performClick()
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Подарунок надіслано! 🧸" }
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Подарунок для Северин").fetchSemanticsNodes().isEmpty() }
        // 100 coins less the teddy bear's 50 leaves 50. Matching the exact text keeps other nodes
        // that contain it from matching.
        waitForText("🪙 50", substring = false)
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.sound_gift))
        // The stub's list is read under stub.lock. single fails unless this user sent exactly one
        // gift.
        val sent = synchronized(stub.lock) { stub.giftsSent.single { it.fromId == me.id } }
        // 3 is the teddy bear's id in the stub's gift list.
        assertEquals(listOf(recipient.id, 3L, "Привіт!"), listOf(sent.toId, sent.giftId, sent.message))
    }

    @Test
    fun aGiftDearerThanTheCoinsShowsTheStubsMessage() {
        openSheet("Устина")
        compose.onNodeWithText("Діамант").performClick()
        compose.onNodeWithText("Надіслати 💎 за 🪙 250").performClick()
        // The stub refuses because 250 is more than 100, and its message comes up as a toast.
        compose.waitUntil(15_000) { ShadowToast.getTextOfLatestToast() == "Недостатньо монет для подарунка: потрібно 250, у вас 100" }
        // The sheet stays open after the refusal.
        waitForText("Подарунок для Устина")
    }
}
