/*
 * Uploads two photos, one public and one hidden, then makes one primary, hides and shows one, and
 * deletes one after confirming. Each upload answers the picker through Robolectric and picks a
 * visibility in a dialog. After each action the test waits until the stub's photos, as (private,
 * primary) pairs in display order, match the expected list.
 */
package com.talrabex.app.profile

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrabex.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Profile photos uploaded public or hidden, made primary, hidden and shown, deleted after confirming. */
class PhotosTest : AppTest() {
    /**
     * The picker's result is fed through the activity shadow; then the visibility dialog opens,
     * and the chosen label sets whether the photo is private.
     */
    private fun upload(visibility: String, name: String) {
        compose.onNodeWithText("+ Додати").performClick()
        val shadow = shadowOf(activity)
        val started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(pickedImage(name)))
        waitForText("Видимість фото")
        compose.onNodeWithText(visibility).performClick()
    }

    /** The stub's photos of [id] as (private, primary) pairs, in display order. */
    private fun photos(id: String) = synchronized(stub.lock) { stub.users.getValue(id).photos.map { it.isPrivate to it.isPrimary } }

    /**
     * Retries for up to ten seconds, since the stub updates asynchronously after each tap.
     */
    private fun awaitPhotos(id: String, vararg expected: Pair<Boolean, Boolean>) =
        compose.waitUntil(10_000) { photos(id) == expected.toList() }

    @Test
    fun uploadMakePrimaryHideShowAndDelete() {
        val id = openEditProfile()
        upload("👁️ Публічне", "a.png")
        // The first photo, uploaded as public, becomes primary.
        awaitPhotos(id, false to true)
        waitForText("🌟 Головне")
        upload("🔒 Приховане", "b.png")
        // The second photo is private and not primary.
        awaitPhotos(id, false to true, true to false)
        waitForText("🔒 Приховано")

        // A single «Зробити головним» button exists here, and it belongs to the hidden photo. The
        // expected pairs afterwards show that it became primary, first in display order and no
        // longer private.
        compose.onNodeWithContentDescription("Зробити головним").performClick()
        awaitPhotos(id, false to true, false to false)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("🔒 Приховано").fetchSemanticsNodes().isEmpty() }

        // Hides the first photo shown, so exactly one «Показати фото» button follows.
        compose.onAllNodesWithContentDescription("Приховати фото")[0].performClick()
        waitForText("🔒 Приховано")
        compose.onNodeWithContentDescription("Показати фото").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("🔒 Приховано").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(false, false), photos(id).map { it.first })

        compose.onAllNodesWithContentDescription("Видалити")[0].performClick()
        waitForText("Видалити фото?")
        compose.onNodeWithText("Видалити").performClick()
        // Waits until one delete button remains, meaning one photo is left.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Видалити").fetchSemanticsNodes().size == 1 }
        assertEquals(1, photos(id).size)
    }
}
