package com.talrabex.app

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1: the start chooses Auth, Nearby or Onboarding from the saved session. */
class StartTest : AppTest() {
    @Test
    fun savedTokenOfACompletedUserShowsNearby() {
        launchAsNewUser()
        assertTrue(compose.onAllNodesWithText("Поруч").fetchSemanticsNodes().isNotEmpty())
    }
}
