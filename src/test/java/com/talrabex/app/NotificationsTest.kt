/*
 * Checks notification polling end to end. A like sent before launch is swallowed by the first
 * poll, which only sets the cursor. A message sent after that yields one toast and the message
 * sound, while the like sound is never played.
 */
package com.talrabex.app

import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.data.remote.SendMessageRequest
import com.talrabex.app.data.remote.StartDirectChatRequest
import com.talrabex.app.data.remote.SwipeApiRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Notifications: MainActivity polls every 6 s; the first poll only sets the cursor. */
class NotificationsTest : AppTest() {
    @Test
    fun onlyNotificationsAfterTheFirstPollPlayOneSoundAndToastTheLatest() {
        val (token, me) = TestServer.newUser("Я")
        val (otherToken, _) = TestServer.newUser("Ірина")
        val other = TestServer.api(otherToken)
        // Another user's like on this user exists on the server before the app starts.
        runBlocking { other.sendSwipe(SwipeApiRequest(target_user_id = me.id, type = "like")) }
        launch(token)
        waitForText("Поруч", substring = false)
        // Seven seconds covers at least one 6 s poll, so the first poll has run.
        advanceSeconds(7)
        // No toast yet: that first poll saw the earlier like but only set the cursor.
        assertNull(ShadowToast.getTextOfLatestToast())

        runBlocking {
            // body()!! fails the test at once if the chat could not be started.
            val chat = other.startDirectChat(StartDirectChatRequest(target_user_id = me.id)).body()!!
            other.sendMessage(chat.id, SendMessageRequest(content = "Привіт!"))
        }
        advanceSeconds(7)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        // The toast has a title line, then the sender's name and the message text.
        assertEquals("💬 Нове повідомлення\nІрина: Привіт!", ShadowToast.getTextOfLatestToast())
        val sounds = shadowOf(SoundManager.soundPool)
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_message))
        // The like that came before the cursor never plays its sound, not even on this later poll.
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_like))
    }
}
