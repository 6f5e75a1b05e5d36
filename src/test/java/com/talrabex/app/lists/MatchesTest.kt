/*
 * Makes a mutual like between two fresh users through the API, then on the matches screen opens
 * the match's card and its «Написати» button. The stub's recorded visit and new chat confirm that
 * each of them opened the right target.
 */
package com.talrabex.app.lists

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.birthdateForAge
import com.talrabex.app.data.remote.SwipeApiRequest
import com.talrabex.app.hasChat
import com.talrabex.app.hasVisit
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Matches lists mutual likes; the card opens the profile and «Написати» the chat. */
class MatchesTest : AppTest() {
    @Test
    fun aMutualLikeIsListedAndOpensProfileAndChat() {
        val (myToken, me) = TestServer.newUser("Я")
        val (darynaToken, daryna) = TestServer.newUser("Дарина", "Суми", birthdateForAge(23))
        // Each user likes the other, so the pair is mutual before the app starts.
        runBlocking {
            TestServer.api(myToken).sendSwipe(SwipeApiRequest(target_user_id = daryna.id, type = "like"))
            TestServer.api(darynaToken).sendSwipe(SwipeApiRequest(target_user_id = me.id, type = "like"))
        }
        launch(myToken)
        waitForText("Поруч", substring = false)

        compose.onNodeWithText("Метчі", substring = false).performClick()
        waitForText("Дарина, 23")
        // Pauses a second before the tap, so the tap is not lost.
        advanceSeconds(1)
        compose.onNodeWithText("Дарина, 23").performClick()
        // The stub records a visit when the profile is loaded, so this shows that the card opened
        // the profile of the matched user.
        waitUntilLooped { stub.hasVisit(me.id, daryna.id) }

        // Returns to the matches list through the activity's back dispatcher.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Взаємні симпатії & Метчі")
        advanceSeconds(1)
        compose.onNodeWithText("Написати").performClick()
        // A chat between the two users in the stub shows that «Написати» opened one.
        waitUntilLooped { stub.hasChat(me.id, daryna.id) }
    }
}
