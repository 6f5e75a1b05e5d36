/*
 * Starts MainActivity against the configured API and waits until any text appears on screen, then
 * waits one more second. It then draws the decor view into a PNG and prints every text of the
 * semantics tree. texts walks the unmerged tree depth first, collecting both plain and editable
 * texts.
 */
package com.talrabex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of the README start command, not a test: starts MainActivity against the API
 * that talrabex.api.url names, waits for its first screen, writes target/screen.png and prints
 * the texts on screen. Run only by name (-Dtest=RunApp).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    /**
     * The compose rule uses the same kind of queueing effect dispatcher as AppTest's.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    @Test
    fun run() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 15 s; the first screen counts as shown once any text node exists.
        compose.waitUntil(15_000) { texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).isNotEmpty() }
        // Lets work still queued after the first text settle before the capture.
        Thread.sleep(1_000)
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's size. GraphicsMode NATIVE makes Robolectric draw
            // real pixels into it.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory, and opening the stream throws if
            // target/ does not exist.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screen written to target/screen.png; its texts:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
    }

    /**
     * Takes each node's Text values, then its EditableText, then its children's texts in order, so
     * the output follows the tree depth first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.children.flatMap(::texts)
}
