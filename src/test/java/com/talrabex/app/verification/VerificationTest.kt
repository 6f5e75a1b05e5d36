/*
 * Checks the verification screen against the stub. openVerification reaches it from the menu, and
 * pickSelfie answers the image picker with a given Uri. One test swaps the gesture and sends a
 * selfie, and the other sends a file that can't be read.
 */
package com.talrabex.app.verification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.talrabex.app.AppTest
import com.talrabex.stub.StubApiServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Verification: status and gesture, another gesture, the selfie sent for review (buttons below the fold by their click action). */
class VerificationTest : AppTest() {
    private fun openVerification() {
        compose.onNodeWithContentDescription("Меню").performClick()
        compose.onNodeWithText("🛡️ Верифікація").performClick()
        waitForText("🎯 Завдання для селфі")
    }

    private fun pickSelfie(uri: Uri) {
        compose.onNodeWithText("📸 Обрати селфі з жестом").performSemanticsAction(SemanticsActions.OnClick)
        val shadow = shadowOf(activity)
        // Answers the picker intent the screen just started, with RESULT_OK and the Uri as its
        // data.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    @Test
    fun anotherGestureIsChosenAndTheSelfieIsSentForReview() {
        val me = launchAsNewUser()
        openVerification()
        // The stub shows the first of its GESTURES while the user has chosen none.
        waitForText("Знак миру")
        compose.onNodeWithText("✌️").assertExists()

        compose.onNodeWithText("🔄 Інший жест").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Знак миру").fetchSemanticsNodes().isEmpty() }
        // single fails unless exactly one gesture title from the stub's list is on screen, and it
        // yields that gesture.
        val chosen = StubApiServer.GESTURES.single { compose.onAllNodesWithText(it.title).fetchSemanticsNodes().isNotEmpty() }

        pickSelfie(pickedImage("selfie.png"))
        compose.onNodeWithText("Надіслати на перевірку").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Статус: В обробці адміністратором")
        // The stored record carries the gesture that was on screen when the selfie was sent.
        assertEquals(chosen.code, stub.verifications.single { it.userId == me.id }.gestureCode)
    }

    @Test
    fun anUnreadableSelfieShowsTheErrorAndSendsNothing() {
        val me = launchAsNewUser()
        openVerification()
        // A Uri for a file no one wrote, so the app can't read it.
        pickSelfie(Uri.fromFile(File(activity.cacheDir, "missing.png")))
        compose.onNodeWithText("Надіслати на перевірку").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Не вдалося зчитати файл фото. Спробуйте інше фото.")
        // The error shown is the app's own, and the stub holds no record for this user.
        assertTrue(stub.verifications.none { it.userId == me.id })
    }
}
