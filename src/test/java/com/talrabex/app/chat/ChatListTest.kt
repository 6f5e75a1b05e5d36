package com.talrabex.app.chat

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.data.remote.SendMessageRequest
import com.talrabex.app.data.remote.StartDirectChatRequest
import com.talrabex.app.setVip
import kotlinx.coroutines.runBlocking
import org.junit.Test

/**
 * Waits for [text] as a message of the open conversation (not as a chat list row); time passes, as
 * a poll answered while a message was sent shows it only from the next poll.
 */
fun AppTest.waitForBubble(text: String) =
    waitAsTimePasses { compose.onAllNodes(hasText(text, substring = false) and !hasClickAction()).fetchSemanticsNodes().isNotEmpty() }

/** J11: the chat list (ChatViewModel.listState, VIP badge) → conversation. */
class ChatListTest : AppTest() {
    private fun messageFrom(name: String, toUserId: String, text: String): String {
        val (token, user) = TestServer.newUser(name)
        val api = TestServer.api(token)
        runBlocking {
            val chat = api.startDirectChat(StartDirectChatRequest(target_user_id = toUserId)).body()!!
            api.sendMessage(chat.id, SendMessageRequest(content = text))
        }
        return user.id
    }

    private fun row(name: String) = hasText(name, substring = false) and hasClickAction()

    @Test
    fun chatsAreListedWithNameLastMessageVipBadgeAndUnreadAndATapOpensTheConversation() {
        val (token, me) = TestServer.newUser("Я")
        messageFrom("Ірина", me.id, "Привіт, як справи?")
        stub.setVip(messageFrom("Оксана", me.id, "Добрий вечір"))
        launch(token)
        waitForText("Поруч", substring = false)
        compose.onNodeWithText("Чат", substring = false).performClick()
        waitForText("Добрий вечір")

        compose.onNode(row("Ірина") and hasText("Привіт, як справи?") and hasText("1", substring = false)).assertExists()
        compose.onNode(row("Оксана") and hasText("👑 VIP", substring = false)).assertExists()
        compose.onNode(row("Ірина") and hasText("👑 VIP", substring = false)).assertDoesNotExist()

        compose.onNode(row("Ірина")).performClick()
        waitForText("В мережі", substring = false)
        waitForBubble("Привіт, як справи?")
        compose.onNodeWithContentDescription("Надіслати").assertExists()

        // Opening the chat marked it read: back on the list its unread count is gone.
        compose.onNodeWithContentDescription("Назад").performClick()
        waitForText("Добрий вечір")
        compose.onNode(row("Ірина") and hasText("1", substring = false)).assertDoesNotExist()
    }
}
