/*
 * Walks a user whose profile is not completed through every onboarding step, then checks that each
 * answer reached the stub. Most steps are answered by tapping a visible option and moving on with
 * «Далі», which waits for text from the next page. The photo step goes through a system picker,
 * which Robolectric stands in for by returning an image result. Finishing leads to Nearby, and the
 * stub's user is then read under stub.lock to check the saved profile.
 */
package com.talrabex.app.onboarding

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.domain.model.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The onboarding steps save the answers and lead to Nearby. */
class OnboardingTest : AppTest() {
    private fun click(text: String) = compose.onNodeWithText(text, substring = false).performClick()

    /**
     * Taps «Далі» and waits for text that only the next page shows, so each step starts on a drawn
     * page.
     */
    private fun next(nextPageText: String) {
        click("Далі")
        waitForText(nextPageText)
    }

    @Test
    fun missingCityKeepsTheStepAndTheAnswersLandOnNearby() {
        // completed = false makes the app open onboarding instead of Nearby.
        val (token, user) = TestServer.newUser(completed = false)
        launch(token)
        waitForText("Розкажіть трохи про себе")
        click("Жінка")
        click("Чоловіків")
        next("Побачення та романтика")
        click("Побачення та романтика")
        next("Львів")

        // «Далі» with no city chosen shows the prompt to pick a city, and the next page's title
        // must not appear.
        click("Далі")
        waitForText("Оберіть місто зі списку")
        compose.onNodeWithText("Про вас").assertDoesNotExist()
        click("Львів")
        next("Про вас")

        compose.onNodeWithText("Дата народження (РРРР-ММ-ДД)").performTextInput("1996-04-12")
        compose.onNodeWithText("Про себе").performTextInput("Люблю гори")
        next("Ваші інтереси")
        compose.onNodeWithText("Музика", substring = true).performClick()
        next("Ваші фото")

        // The tap starts an activity for a result. The shadow takes that intent and returns
        // RESULT_OK with the pickedImage() URI, as a picker would.
        click("Додати фото")
        val shadow = shadowOf(activity)
        val started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(pickedImage()))
        click("Почати")
        waitForText("Поруч", substring = false)

        val saved = synchronized(stub.lock) { stub.users.getValue(user.id).user }
        assertTrue(saved.isProfileCompleted)
        assertEquals(Gender.FEMALE, saved.gender)
        // "male" is stored for the «Чоловіків» choice made on the first page.
        assertEquals("male", saved.lookingFor)
        assertEquals("Побачення та романтика", saved.relationshipGoal)
        assertEquals("Львів", saved.city)
        assertEquals("1996-04-12", saved.birthdate)
        assertEquals("Люблю гори", saved.bio)
        assertEquals(listOf("Музика"), saved.interests)
        assertEquals(1, saved.profilePhotos.size)
    }
}
