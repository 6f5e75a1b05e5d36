package com.talrabex.app.chat

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.data.remote.SendMessageRequest
import com.talrabex.app.data.remote.StartDirectChatRequest
import com.talrabex.app.setVip
import kotlinx.coroutines.runBlocking
import org.junit.Test

/**
 * Waits for [text] as a message of the open conversation (not as a chat list row); time passes, as
 * incoming messages come with the polls.
 */
fun AppTest.waitForBubble(text: String) =
    waitAsTimePasses { compose.onAllNodes(hasText(text, substring = false) and !hasClickAction()).fetchSemanticsNodes().isNotEmpty() }

/** The chat list (ChatViewModel.listState, VIP badge) → conversation. */
class ChatListTest : AppTest() {
    /** A new user [name] writes [text] to [toUserId]; returns their id and a way to write there again. */
    private fun messageFrom(name: String, toUserId: String, text: String): Pair<String, (String) -> Unit> {
        val (token, user) = TestServer.newUser(name)
        val api = TestServer.api(token)
        val chatId = runBlocking { api.startDirectChat(StartDirectChatRequest(target_user_id = toUserId)).body()!!.id }
        val write = { message: String -> runBlocking { api.sendMessage(chatId, SendMessageRequest(content = message)) }; Unit }
        write(text)
        return user.id to write
    }

    private fun row(name: String) = hasText(name, substring = false) and hasClickAction()

    private fun waitForRow(row: SemanticsMatcher) = waitAsTimePasses { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun chatsAreListedWithNameLastMessageVipBadgeAndUnreadFollowTheServerAndATapOpensTheConversation() {
        val (token, me) = TestServer.newUser("Я")
        messageFrom("Ірина", me.id, "Привіт, як справи?")
        val (oksana, oksanaWrites) = messageFrom("Оксана", me.id, "Добрий вечір")
        stub.setVip(oksana)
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
        compose.onNode(hasSetTextAction()).performTextInput("Привіт, Ірино!")
        compose.onNodeWithContentDescription("Надіслати").performClick()
        waitForBubble("Привіт, Ірино!")

        // Back on the list, the row shows the message sent there, and the chat was marked read.
        compose.onNodeWithContentDescription("Назад").performClick()
        waitForRow(row("Ірина") and hasText("Привіт, Ірино!"))
        compose.onNode(row("Ірина") and hasText("1", substring = false)).assertDoesNotExist()

        // While the list is shown, a new message and a new chat come in as app time passes.
        oksanaWrites("Ти тут?")
        messageFrom("Марія", me.id, "Привіт від Марії")
        waitForRow(row("Оксана") and hasText("Ти тут?") and hasText("2", substring = false))
        waitForRow(row("Марія") and hasText("Привіт від Марії") and hasText("1", substring = false))
    }
}
