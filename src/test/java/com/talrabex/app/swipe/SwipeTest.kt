/*
 * Drives the swipe deck against the stub server. launchWithDeck gives a new user a deck that holds
 * only the names it registers, in order, and deckButton picks the unlabelled round buttons by
 * position. gone waits for a card to leave, and swipesOf reads back the swipes the stub stored.
 * The tests swipe by button and by drag, make a match, rewind, and reload an empty deck.
 */
package com.talrabex.app.swipe

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.semantics.SemanticsProperties.ContentDescription
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyNotDefined
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeUp
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.SwipeApiRequest
import com.talrabex.app.domain.model.User
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Signs in a new user who has already passed on everyone else, registers [names] after it (so the
 * deck holds just them, in order) and opens the deck. Returns the user and the deck's accounts.
 */
fun AppTest.launchWithDeck(vararg names: String): Pair<User, List<Pair<String, User>>> {
    val (token, me) = TestServer.newUser()
    val api = TestServer.api(token)
    // Dislikes everyone the deck offers now, so only users registered after this line appear.
    runBlocking { api.getDeck().body()!!.forEach { api.sendSwipe(SwipeApiRequest(it.id, "dislike")) } }
    // Each pair is the account's token and its user.
    val deck = names.map { TestServer.newUser(it) }
    launch(token)
    waitForText("Поруч", substring = false)
    advanceSeconds(1)
    compose.onNodeWithText("Знайомства").performClick()
    // A card shows the name followed by a comma, and gone looks for the same pattern.
    waitForText("${names[0]},")
    return me to deck
}

/** The deck's unlabelled round buttons, left to right: 0 rewind, 1 dislike, 2 gift, 3 superlike, 4 like. */
fun AppTest.deckButton(index: Int): SemanticsNodeInteraction =
    compose.onAllNodes(hasClickAction() and keyNotDefined(ContentDescription) and keyNotDefined(Text))[index]

/** The swipe deck; a denser screen, as on a usual phone, leaves room on the card to drag past the swipe threshold. */
@Config(qualifiers = "+xxhdpi")
class SwipeTest : AppTest() {
    private fun gone(name: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText("$name,", substring = true).fetchSemanticsNodes().isEmpty() }

    /**
     * Reads this user's swipes under stub.lock, in stored order, as (target id, type) pairs.
     */
    private fun swipesOf(me: User) = synchronized(stub.lock) { stub.swipes.filter { it.fromId == me.id }.map { it.toId to it.type } }

    @Test
    fun buttonsAndDragsSwipeTheStubsUsersThenReloadAsksAgain() {
        val names = listOf("Ліна", "Богдан", "Ірина", "Тарас", "Зоряна", "Остап")
        val (me, deck) = launchWithDeck(*names.toTypedArray())
        // The buttons like, dislike and superlike the first three cards. The drags right, left and
        // up below do the same to the next three.
        deckButton(4).performClick()
        gone("Ліна")
        deckButton(1).performClick()
        gone("Богдан")
        deckButton(3).performClick()
        gone("Ірина")
        compose.onNodeWithContentDescription("Тарас").performTouchInput { swipeRight() }
        gone("Тарас")
        compose.onNodeWithContentDescription("Зоряна").performTouchInput { swipeLeft() }
        gone("Зоряна")
        compose.onNodeWithContentDescription("Остап").performTouchInput { swipeUp() }
        waitForText("Анкети закінчилися")
        val types = listOf("like", "dislike", "superlike", "like", "dislike", "superlike")
        // Compares the six newest stored swipes with the deck's ids zipped with the expected
        // types, so it checks both card order and the gesture-to-type mapping. It polls for up to
        // 5 s.
        compose.waitUntil(5_000) { swipesOf(me).takeLast(6) == deck.map { it.second.id }.zip(types) }

        // This user is registered after the deck loaded, so only the reload can bring the card.
        TestServer.newUser("Мирослава")
        compose.onNodeWithText("Оновити").performClick()
        waitForText("Мирослава,")
    }

    @Test
    fun likingSomeoneWhoLikedFirstShowsTheMatchAndOpensTheChat() {
        val (me, deck) = launchWithDeck("Дарина")
        // The deck's user likes the new user first, through its own token, so the new user's like
        // makes a match.
        runBlocking { TestServer.api(deck[0].first).sendSwipe(SwipeApiRequest(me.id, "like")) }
        deckButton(4).performClick()
        waitForText("Ви та Дарина сподобалися один одному!")
        compose.onNodeWithText("Написати").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Знайомства").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun rewindBringsBackTheLastCardAndUndoesTheSwipe() {
        val (me, deck) = launchWithDeck("Олег", "Ганна")
        deckButton(1).performClick()
        gone("Олег")
        // Rewind waits until the dislike is stored, because the stub's rewind takes back the
        // caller's last stored swipe.
        compose.waitUntil(5_000) { swipesOf(me).lastOrNull() == (deck[0].second.id to "dislike") }
        // runCatching turns a failed enabled check into a retry until the button is enabled.
        compose.waitUntil(5_000) { runCatching { deckButton(0).assertIsEnabled() }.isSuccess }
        deckButton(0).performClick()
        waitForText("Олег,")
        // After the rewind, this user has no swipe left on the first card.
        compose.waitUntil(5_000) { swipesOf(me).none { it.first == deck[0].second.id } }
    }

    @Test
    fun theLastCardSwipedShowsTheEmptyStateAndReloadingTheUsedUpDeckBringsTheLocalProfiles() {
        launchWithDeck("Ярема")
        deckButton(1).performClick()
        waitForText("Анкети закінчилися")
        compose.onNodeWithText("Оновити").performClick()
        // After the deck is used up, the reload is expected to show the first of
        // NetworkClient.getInitialProfiles().
        waitForText("${NetworkClient.getInitialProfiles()[0].name},")
    }
}
