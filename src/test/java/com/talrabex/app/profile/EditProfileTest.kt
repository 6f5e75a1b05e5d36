/*
 * Exercises the edit-profile screen and incognito switching, checking each result both in the UI,
 * through toasts and labels, and in the stub's stored user. openOwnProfile creates and launches a
 * fresh user, optionally made VIP first, and opens their profile. openEditProfile continues from
 * there to the editor. tap uses the click semantics action, so fields below the fold need no
 * scrolling, and type replaces a field's whole text.
 */
package com.talrabex.app.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import com.talrabex.app.setVip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Signs a new user in and opens their own profile from the top bar. */
fun AppTest.openOwnProfile(vip: Boolean = false): String {
    // Always a new user, so every test starts from the same default name and settings.
    val (token, me) = TestServer.newUser("Тестер")
    // VIP is set before launch, so the app sees it from its first load.
    if (vip) stub.setVip(me.id)
    launch(token)
    // Waits for the top bar's "🪙 100" text, so the bar is drawn before its profile icon is tapped.
    waitForText("🪙 100")
    compose.onNodeWithContentDescription("Мій профіль").performClick()
    waitForText("Редагувати профіль ✏️")
    return me.id
}

/**
 * Returns the user id from openOwnProfile, so callers can read the stub's record.
 */
fun AppTest.openEditProfile(vip: Boolean = false): String = openOwnProfile(vip).also {
    compose.onNodeWithText("Редагувати профіль ✏️").performClick()
    waitForText("Ваше ім'я")
}

/** Taps a node by its click action, so one below the fold needs no scrolling. */
fun AppTest.tap(text: String) =
    compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

/**
 * performTextReplacement swaps the field's whole text, so no clearing is needed.
 */
fun AppTest.type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

/** Edit profile, and incognito on it. */
class EditProfileTest : AppTest() {
    @Test
    fun editsAreSavedAndTheStubHoldsThem() {
        val id = openEditProfile()
        compose.onNodeWithText("Тестер").assertExists()
        type("Ваше ім'я", "Оксана")
        type("Про себе (Опис профілю)", "Люблю гори")
        compose.onNodeWithContentDescription("Обрати місто").performClick()
        // "полт" narrows the city list. Choosing "Полтава, Полтавська область" stores just
        // "Полтава", as the assertion below expects.
        type("Пошук міста...", "полт")
        compose.onNodeWithText("Полтава, Полтавська область").performClick()
        type("Дата народження", "1990-02-03")
        type("Зріст (см)", "182")
        type("Професія / Рід занять", "Інженер")
        tap("Подорожі")
        tap("🎵 Музика")
        tap("📚 Книги")
        tap("Зберегти зміни 💾")
        // Waits for the success toast before reading the stub, so the save has finished.
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Зміни успішно збережено! 💾" }
        // The profile screen shows the new name followed by a comma and the age.
        waitForText("Оксана, ")
        val user = stub.users.getValue(id).user
        assertEquals(listOf("Люблю гори", "Полтава", "1990-02-03", "182", "Інженер", "Подорожі"),
            listOf(user.bio, user.city, user.birthdate, user.height.toString(), user.occupation, user.relationshipGoal))
        assertEquals(setOf("Музика", "Книги"), user.interests.toSet())
    }

    @Test
    fun aRefusedSaveKeepsTheEditsAndShowsTheError() {
        val id = openEditProfile()
        // A name of one space must be refused.
        type("Ваше ім'я", " ")
        type("Про себе (Опис профілю)", "Новий опис")
        tap("Зберегти зміни 💾")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains("Вкажіть ім'я") == true }
        // The bio typed before the refused save is still in its field.
        compose.onNodeWithText("Новий опис").assertExists()
        // The stub keeps the old name, so nothing was saved.
        assertEquals("Тестер", stub.users.getValue(id).user.name)
    }

    @Test
    fun nonVipSeesTheLockAndTheServersRefusal() {
        val id = openEditProfile()
        compose.onNodeWithText("🔒 Тільки VIP").assertExists()
        compose.onNodeWithText("Купити VIP 👑").assertExists()
        // The switch is tapped even though the screen shows the lock; the refusal asserted next
        // comes as a toast.
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains("лише для VIP") == true }
        assertFalse(stub.users.getValue(id).user.isIncognito)
    }

    @Test
    fun vipSwitchesIncognitoOnAndOff() {
        val id = openEditProfile(vip = true)
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Режим інкогніто увімкнено 🕶️" }
        assertTrue(stub.users.getValue(id).user.isIncognito)
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Режим інкогніто вимкнено" }
        assertFalse(stub.users.getValue(id).user.isIncognito)
        // For a VIP the lock label is not shown at all.
        assertTrue(compose.onAllNodesWithText("🔒 Тільки VIP").fetchSemanticsNodes().isEmpty())
    }
}
