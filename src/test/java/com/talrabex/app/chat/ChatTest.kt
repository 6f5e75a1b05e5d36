/*
 * Opens a conversation in the two ways the app supports. In the first case it is opened by user id
 * from a visitor row, and the test checks that the stub then holds a chat. In the second it is
 * opened by chat id from the chat list. Messages are sent through the text field, incoming ones
 * are written straight through the other user's API, and virtual time is advanced so the
 * conversation's polls fetch them. Robolectric's SoundPool shadow counts message sounds, and
 * messagesInStub confirms what the server stored. The checks cover a blank message being ignored,
 * a sound only for a newly arrived message from the other user, and none for history or one's own
 * messages.
 */
package com.talrabex.app.chat

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrabex.app.AppTest
import com.talrabex.app.R
import com.talrabex.app.TestServer
import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.hasChat
import com.talrabex.app.data.remote.SendMessageRequest
import com.talrabex.app.data.remote.StartDirectChatRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A conversation opened by user id or chat id; send, blank ignored, incoming with sound. */
class ChatTest : AppTest() {
    /**
     * Types into the only editable node and taps send, then waits until the UI is idle so the next
     * step sees the result.
     */
    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Надіслати").performClick()
        compose.waitForIdle()
    }

    private fun messagesInStub(userA: String, userB: String) = synchronized(stub.lock) {
        stub.chats.values.filter { it.has(userA) && it.has(userB) }.map { chat -> chat.messages.map { it.senderId to it.text } }
    }

    /** Message sounds the conversation played: MainActivity's notification poll plays one per toast. */
    private fun chatMessageSounds() =
        shadowOf(SoundManager.soundPool).getResourcePlaybacks(R.raw.sound_message).size - ShadowToast.shownToastCount()

    @Test
    fun openingByUserIdCreatesTheChatSendsAndReceives() {
        val (token, me) = TestServer.newUser("Я")
        val (otherToken, other) = TestServer.newUser("Ірина")
        val otherApi = TestServer.api(otherToken)
        // The other user opening my profile puts them on my visitors list, which is where the chat
        // button used below comes from.
        runBlocking { otherApi.getUserProfile(me.id) }
        launch(token)
        waitForText("Поруч", substring = false)
        compose.onNodeWithText("Гості", substring = false).performClick()
        waitForText("📍 Київ • щойно")
        // The visitor row's chat button opens chat/{userId}.
        compose.onNode(hasContentDescription("Чат") and hasAnyAncestor(hasText("📍 Київ • щойно"))).performClick()
        waitForDescription("Надіслати")
        // Waits until the stub has a chat between the two users, which shows that opening by user
        // id created the chat.
        waitUntilLooped { stub.hasChat(me.id, other.id) }
        waitForText("Ірина", substring = false) // the header of the resolved chat: sends go to its id

        send("Привіт!")
        waitForBubble("Привіт!")
        // This blank message must not reach the server; the stub check at the end confirms it.
        send("   ")

        runBlocking {
            val chat = otherApi.startDirectChat(StartDirectChatRequest(target_user_id = me.id)).body()!!
            otherApi.sendMessage(chat.id, SendMessageRequest(content = "Як справи?"))
        }
        // Advances app time four seconds so the open conversation polls and picks up the message
        // written through the API.
        advanceSeconds(4)
        waitForBubble("Як справи?")
        // One sound, for the incoming message only; the message sent from this device added none.
        assertEquals(1, chatMessageSounds())
        assertEquals(listOf(listOf(me.id to "Привіт!", other.id to "Як справи?")), messagesInStub(me.id, other.id))
    }

    @Test
    fun historyAndMyOwnMessagesPlayNoSound() {
        val (token, me) = TestServer.newUser("Я")
        val (otherToken, _) = TestServer.newUser("Оля")
        val otherApi = TestServer.api(otherToken)
        // The message is written before launch, so the app first sees it as history when the
        // conversation opens.
        runBlocking {
            val chat = otherApi.startDirectChat(StartDirectChatRequest(target_user_id = me.id)).body()!!
            otherApi.sendMessage(chat.id, SendMessageRequest(content = "Давно не бачились"))
        }
        launch(token)
        waitForText("Поруч", substring = false)
        compose.onNodeWithText("Чат", substring = false).performClick()
        waitForText("Давно не бачились")
        compose.onNode(hasText("Оля", substring = false) and hasClickAction()).performClick()
        waitForBubble("Давно не бачились")
        send("Так, давно")
        waitForBubble("Так, давно")
        // Four seconds of app time let the polls run; zero sounds then means neither the loaded
        // history nor the sent message played one.
        advanceSeconds(4)
        assertEquals(0, chatMessageSounds())
    }
}
