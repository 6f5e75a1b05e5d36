/*
 * Filters Nearby by city, age range and online status, then resets the filters and opens a profile
 * and a chat from a row. Three users share one city and differ in age and sign-in state, so each
 * filter removes a known user. The list is found as the node that can scroll to an index, and its
 * rows are checked by scrolling to their key, the user id. Each scroll is followed by a second of
 * app time, and every change is awaited with waitUntil, since results arrive from the stub
 * asynchronously.
 */
package com.talrabex.app.lists

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.birthdateForAge
import com.talrabex.app.hasChat
import com.talrabex.app.hasVisit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** Nearby searches by city, age range and online only; Reset; a row opens the profile or a chat. */
class NearbyTest : AppTest() {
    /**
     * A getter, so each use looks up the node again after recomposition; it expects exactly one
     * node that can scroll to an index.
     */
    private val list get() = compose.onNode(hasScrollToIndexAction())

    /** Scrolls the list, then pauses as a user would: a tap at once would be lost. */
    private fun scroll(action: () -> Unit) {
        action()
        advanceSeconds(1)
    }

    /** Whether the list holds the row of [userId] (rows are keyed by user id); scrolls to it. */
    private fun listed(userId: String) = runCatching { scroll { list.performScrollToKey(userId) } }.isSuccess

    /**
     * Index 0 is the top of the list, where the filter fields are.
     */
    private fun toFilters() = scroll { list.performScrollToIndex(0) }

    /**
     * Matches an editable node by its label text, so each filter field is found by its label.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun searchByCityAgeAndOnlineResetAndOpenProfileAndChat() {
        val (_, hanna) = TestServer.newUser("Ганна", "Ніжин", birthdateForAge(25))
        val (veraToken, vera) = TestServer.newUser("Віра", "Ніжин", birthdateForAge(27))
        val (bohdanToken, bohdan) = TestServer.newUser("Богдан", "Ніжин", birthdateForAge(40))
        // Logging out makes vera and bohdan offline, so the online-only filter later leaves only
        // hanna.
        runBlocking { TestServer.api(veraToken).logout(); TestServer.api(bohdanToken).logout() }
        val me = launchAsNewUser()
        // Waits until the unfiltered list includes bohdan.
        compose.waitUntil(15_000) { listed(bohdan.id) }

        toFilters()
        field("Місто").performTextInput("Ніжин")
        field("Вік від").performTextInput("20")
        field("Вік до").performTextInput("30")
        compose.onNodeWithText("Пошук").performClick()
        // With ages 20 to 30, bohdan (40) drops out while hanna (25) and vera (27) remain.
        compose.waitUntil(15_000) { !listed(bohdan.id) }
        assertTrue(listed(hanna.id) && listed(vera.id))

        toFilters()
        // The only toggle on the screen is the online-only filter.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Пошук").performClick()
        compose.waitUntil(15_000) { !listed(vera.id) }
        assertTrue(listed(hanna.id))

        toFilters()
        compose.onNodeWithText("Скинути").performClick()
        // After Reset, bohdan is listed again, and the city field must be empty.
        compose.waitUntil(15_000) { listed(bohdan.id) }
        toFilters()
        field("Місто").assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))

        // Called for its scroll, so that the row is on screen before it is tapped.
        listed(hanna.id)
        compose.onNodeWithText("Ганна, 25").performClick()
        waitUntilLooped { stub.hasVisit(me.id, hanna.id) }

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Waiting on listed also scrolls the row back into view, so its chat button can be
        // reached.
        compose.waitUntil(15_000) { listed(hanna.id) }
        compose.onNode(hasContentDescription("Чат") and hasAnyAncestor(hasText("Ганна, 25"))).performClick()
        waitUntilLooped { stub.hasChat(me.id, hanna.id) }
    }
}
