/*
 * Has two users open my profile through the API while the app is running, then checks their rows
 * on the visitors screen and opens a chat from one of them.
 */
package com.talrabex.app.lists

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.birthdateForAge
import com.talrabex.app.hasChat
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Visitors lists who opened my profile; a row's chat button opens a chat with that user. */
class VisitorsTest : AppTest() {
    @Test
    fun usersWhoOpenedMyProfileAreListedAndTheChatButtonOpensAChat() {
        val me = launchAsNewUser()
        val (lidaToken, lida) = TestServer.newUser("Ліда", "Полтава", birthdateForAge(28))
        val (ostapToken, _) = TestServer.newUser("Остап", "Луцьк", birthdateForAge(33))
        // Fetching my profile as another user records a visit in the stub.
        runBlocking {
            TestServer.api(lidaToken).getUserProfile(me.id)
            TestServer.api(ostapToken).getUserProfile(me.id)
        }

        compose.onNodeWithText("Гості", substring = false).performClick()
        waitForText("Ліда, 28")
        // Each row shows the city and "щойно" under the name and age.
        compose.onNodeWithText("📍 Полтава • щойно").assertExists()
        compose.onNodeWithText("Остап, 33").assertExists()
        compose.onNodeWithText("📍 Луцьк • щойно").assertExists()

        // hasAnyAncestor limits the match to the chat button inside the row for the 28-year-old
        // from Полтава, since every row has a button with that description.
        compose.onNode(hasContentDescription("Чат") and hasAnyAncestor(hasText("Ліда, 28"))).performClick()
        waitUntilLooped { stub.hasChat(me.id, lida.id) }
    }
}
