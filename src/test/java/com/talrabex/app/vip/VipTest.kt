/*
 * Checks the VIP screen against the stub's shop data. openPlans opens it, and pick answers the
 * image picker with a Uri. The tests cover the plan and coin tabs, a receipt for the 3-month plan,
 * a missing or unreadable receipt, and incognito for a user made VIP in the stub.
 */
package com.talrabex.app.vip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.talrabex.app.AppTest
import com.talrabex.app.setVip
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The VIP screen (and incognito on it): plans, coin packages, bank details, the payment receipt.
 * Buttons below the fold are clicked by their semantics action: performScrollTo can't scroll while
 * effects wait on the test dispatcher.
 */
class VipTest : AppTest() {
    private fun openPlans() {
        compose.onNodeWithText("VIP").performClick()
        waitForText("Оберіть свій план")
    }

    private fun pick(uri: Uri) {
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    @Test
    fun vipTabListsPlansAndCoinsTabListsPackages() {
        val me = launchAsNewUser()
        openPlans()
        // In the stub's VIP packages, 449 ₴ is the 3-month price and -50% is the 12-month badge.
        // Coin packages must not show on this tab yet.
        waitForText("449 ₴")
        compose.onNodeWithText("3 місяці").assertExists()
        compose.onNodeWithText("-50%").assertExists()
        assertTrue(compose.onAllNodesWithText("🪙 600 монет").fetchSemanticsNodes().isEmpty())

        // The coins tab opens from the balance label, which shows the new user's coins.
        compose.onNodeWithText("🪙 ${me.coins}").performClick()
        waitForText("🪙 600 монет")
        compose.onNodeWithText("Хіт продажів").assertExists()
        compose.onNodeWithText("Купити за 499 ₴").assertExists()
        // 499 ₴ is the price of the 2000-coin package, and the plan prices are gone from this tab.
        assertTrue(compose.onAllNodesWithText("449 ₴").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun pickedReceiptIsSentAsPendingAndTheUserStaysNonVip() {
        val me = launchAsNewUser()
        openPlans()
        // Index 1 is the second plan, which is the 3-month one in the stub's order. The title and
        // sku checks below depend on this.
        compose.onAllNodesWithText("Активувати VIP")[1].performSemanticsAction(SemanticsActions.OnClick)
        // The card number and bank name come from the stub's BANK_DETAILS.
        waitForText("4441 1144 5566 7788")
        compose.onNodeWithText("Monobank").assertExists()
        compose.onNodeWithText("📎 Додати фото чека").performClick()
        pick(pickedImage())
        compose.onNodeWithText("✅ Чек додано").assertExists()
        compose.onNodeWithText("Надіслати чек").performClick()

        waitForText("Оплата «3 місяці» на перевірці")
        val payment = stub.payments.single { it.userId == me.id }
        assertEquals("talrabex_vip_3months", payment.sku)
        // The stub only stores the receipt as pending, so the account stays non-VIP and no VIP
        // mark shows.
        assertFalse(stub.users.getValue(me.id).user.isVip)
        compose.onNodeWithText("👑 VIP ✓").assertDoesNotExist()
    }

    @Test
    fun noReceiptOrAnUnreadableOneShowsTheErrorAndSendsNothing() {
        val me = launchAsNewUser()
        openPlans()
        compose.onAllNodesWithText("Активувати VIP")[0].performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("Надіслати чек").performClick()
        // The app refuses before sending, with its own message rather than the stub's.
        waitForText("Додайте фото чека.")

        compose.onNodeWithText("📎 Додати фото чека").performClick()
        // A Uri for a file no one wrote, so reading it fails.
        pick(Uri.fromFile(File(activity.cacheDir, "missing.png")))
        compose.onNodeWithText("Надіслати чек").performClick()
        waitForText("Не вдалося зчитати файл фото чека.")
        assertTrue(stub.payments.none { it.userId == me.id })
    }

    @Test
    fun vipUserSwitchesIncognitoOnTheVipScreen() {
        val me = launchAsNewUser()
        // The stub answers 403 when a non-VIP user toggles incognito, so VIP is set before the
        // screen opens.
        stub.setVip(me.id)
        openPlans()
        compose.onNode(isToggleable()).performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        // Only the start of the toast text is fixed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("🕶️ Режим Інкогніто увімкнено!"))
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(stub.users.getValue(me.id).user.isIncognito)
    }
}
