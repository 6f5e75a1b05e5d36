/*
 * Checks the start screen choice from a saved session: no token leads to Auth, a completed user's
 * token to Nearby, and an uncompleted profile's token to Onboarding.
 */
package com.talrabex.app

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start chooses Auth, Nearby or Onboarding from the saved session. */
class StartTest : AppTest() {
    @Test
    fun noSavedTokenShowsAuth() {
        launch()
        waitForText(activity.getString(R.string.slogan))
        // Not even the drawer's "Поруч" label exists, so signed out, neither Nearby nor the drawer
        // is built.
        assertTrue(compose.onAllNodesWithText("Поруч").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun savedTokenOfACompletedUserShowsNearby() {
        // launchAsNewUser itself waits for Nearby, so that wait is the whole check.
        launchAsNewUser()
    }

    @Test
    fun savedTokenOfAnUncompletedProfileGoesToOnboarding() {
        launch(TestServer.newUser(completed = false).first)
        waitForText(activity.getString(R.string.onboarding_welcome_sub))
    }
}
