/*
 * Drives the sign-in screen through its fields and buttons and checks each outcome against the
 * stub server. The first case tries a wrong password and then the right one, the second is a
 * registration refused twice before it succeeds, and the third is a phone code sign-in. Users are
 * made directly with TestServer before launch(), and their email or one-time code is read back
 * from stub. Each case ends only on a screen the app reaches after success: Nearby ("Поруч") for
 * an existing account, or onboarding for a new one.
 */
package com.talrabex.app.auth

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.talrabex.app.AppTest
import com.talrabex.app.TestServer
import java.time.LocalDate
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Test

/** AuthScreen's email sign-in, email registration and phone code sign-in. */
class AuthTest : AppTest() {
    private fun click(text: String) = compose.onNodeWithText(text, substring = false).performClick()

    /**
     * Clears the field before typing, so a retry replaces the earlier entry instead of appending
     * to it; the re-entered password, email, birthdate and code all rely on this.
     */
    private fun type(label: String, text: String) =
        compose.onNodeWithText(label, substring = false).apply { performTextClearance() }.performTextInput(text)

    private fun waitForOnboarding() = waitForText("Розкажіть трохи про себе")

    @Test
    fun wrongPasswordStaysOnAuthAndTheRightOneShowsNearby() {
        val (_, user) = TestServer.newUser(password = "secret123")
        // newUser is given only the password, so the generated email is read from the stub, under
        // stub.lock.
        val email = synchronized(stub.lock) { stub.users.getValue(user.id).email!! }
        launch()
        waitForText("Увійти")
        type("Email", email)
        type("Пароль", "secret124")
        click("Увійти")
        waitForText("Невірний email або пароль")
        // The sign-in button is still there after the refusal, so the screen did not navigate
        // away.
        compose.onNodeWithText("Увійти", substring = false).assertExists()

        type("Пароль", "secret123")
        click("Увійти")
        waitForText("Поруч", substring = false)
    }

    @Test
    fun takenEmailAndUnder18AreRefusedAndANewEmailRegisters() {
        val (_, taken) = TestServer.newUser()
        val takenEmail = synchronized(stub.lock) { stub.users.getValue(taken.id).email!! }
        launch()
        click("Реєстрація")
        type("Ім'я", "Оксана")
        type("Email", takenEmail)
        type("Пароль", "secret123")
        click("Зареєструватися")
        waitForText("Користувач з таким email вже існує")

        // nanoTime keeps the email unique from run to run, so it cannot match an account the stub
        // already holds.
        val email = "oksana.${System.nanoTime()}@talrabex.test"
        type("Email", email)
        // Seventeen years before today is under 18 whatever the current date; for example, on
        // 2030-05-01 this gives 2013-05-01.
        type("Дата народження (РРРР-ММ-ДД)", LocalDate.now().minusYears(17).toString())
        click("Зареєструватися")
        waitForText("Реєстрація доступна лише особам старше 18 років")

        type("Дата народження (РРРР-ММ-ДД)", "1998-03-08")
        click("Зареєструватися")
        waitForOnboarding()
        assertEquals("1998-03-08", stub.account(email)!!.user.birthdate)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndTheRightCodeSignsIn() {
        val number = "50" + Random.nextInt(1_000_000, 9_999_999)
        launch()
        click("Телефон")
        type("Номер телефону", number)
        click("Отримати код")
        waitForText("Код з повідомлення")
        val code = stub.lastOtp("+380$number")!!
        // The wrong code always differs from the real one: if the real code is 000000, 111111 is
        // sent instead.
        type("Код з повідомлення", if (code == "000000") "111111" else "000000")
        click("Підтвердити")
        waitForText("Невірний код підтвердження")

        type("Код з повідомлення", code)
        // The name field is filled only on the second try, and the assertion below shows the new
        // account was created with that name.
        type("Ім'я (для нового акаунта)", "Тарас")
        click("Підтвердити")
        waitForOnboarding()
        assertEquals("Тарас", synchronized(stub.lock) { stub.users.values.single { it.phone == "380$number" }.user.name })
    }
}
