/*
 * Shows VIP plans and coin packages under two tabs, an incognito switch, and a bank-transfer
 * payment dialog for whichever item is chosen. Both lists are read from vipRepository at first
 * composition and read again once refreshPackages returns. A plan or package button calls
 * openPayment, which resets the dialog fields, opens the dialog and starts loading bank details.
 * The dialog's confirm button needs a picked receipt before it launches submitVipPayment. Most
 * dialog and incognito state lives in MutableState holders that are passed as objects to helper
 * suspend functions, so those helpers can reach this screen's state directly.
 */
package com.talrabex.app.feature.vip

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.dislikeRed
import com.talrabex.app.core.designsystem.theme.likeGreen
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.data.remote.BankDetailsDto
import com.talrabex.app.ui.components.IncognitoCard
import kotlinx.coroutines.launch

/**
 * VIP plans and coin packages in two tabs; the tab comes from the route ("coins" opens the
 * packages, anything else the plans). Choosing one opens the bank transfer dialog.
 */
@Composable
fun VipScreen(initialTabRoute: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val vipRepository = AppContainer.vipRepository
    // The initial value comes from getCurrentUser, so the first frame already has a user, where
    // collecting the stream alone would start with nothing.
    val currentUser by AppContainer.userRepository.getCurrentUserStream()
        .collectAsState(initial = AppContainer.userRepository.getCurrentUser())

    // Keyed on initialTabRoute, so a new route resets the tab: "coins" gives index 1 (coins) and
    // any other route, for example "vip", gives 0 (plans); tab taps change it only until the key
    // changes.
    var selectedTab by remember(initialTabRoute) { mutableStateOf(if (initialTabRoute == "coins") 1 else 0) }
    // Read synchronously so cached plans show at once; the LaunchedEffect below replaces both
    // lists after the refresh.
    var vipPlans by remember { mutableStateOf(vipRepository.getVipPlans()) }
    var coinPackages by remember { mutableStateOf(vipRepository.getCoinPackages()) }

    // Recreated whenever the user stream reports a different isIncognito, so the switch follows
    // the current user's flag; a null user or a null flag counts as off.
    val incognitoState = remember(currentUser?.isIncognito) { mutableStateOf(currentUser?.isIncognito == true) }
    // True while a toggle request runs; it disables the switch, so a second tap cannot start an
    // overlapping request.
    val isTogglingIncognito = remember { mutableStateOf(false) }

    // Null until the details arrive; the dialog shows a loading line in place of the bank fields
    // while it is null.
    val bankDetails = remember { mutableStateOf<BankDetailsDto?>(null) }
    val showPaymentDialog = remember { mutableStateOf(false) }
    var paymentTitle by remember { mutableStateOf("") }
    // Set from the item id with toIntOrNull, so "12" becomes 12 while a non-numeric id such as
    // "gold" becomes null; targetSku is passed alongside it either way.
    var targetPkgId by remember { mutableStateOf<Int?>(null) }
    var targetSku by remember { mutableStateOf<String?>(null) }
    // This holder and the ones below stay State objects rather than delegated vars because
    // submitVipPayment receives the holders themselves, not their current values.
    val selectedReceiptUri = remember { mutableStateOf<Uri?>(null) }
    val payerNotes = remember { mutableStateOf("") }
    val isSubmittingPayment = remember { mutableStateOf(false) }
    val paymentErrorMessage = remember { mutableStateOf<String?>(null) }
    val paymentSuccessMessage = remember { mutableStateOf<String?>(null) }

    // GetContent yields null when the user backs out of the picker; the check keeps any receipt
    // chosen earlier instead of clearing it.
    val receiptPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) selectedReceiptUri.value = uri
    }

    // Runs once each time the screen enters composition: after refreshPackages returns, both lists
    // are read again, and the assignments trigger recomposition with the new cards.
    LaunchedEffect(Unit) {
        vipRepository.refreshPackages()
        vipPlans = vipRepository.getVipPlans()
        coinPackages = vipRepository.getCoinPackages()
    }

    // Each call clears the receipt, notes and error, so nothing from an earlier item carries into
    // this dialog. bankDetails is not cleared, so details from an earlier load stay visible while
    // loadBankDetails runs.
    fun openPayment(title: String, id: String, sku: String) {
        paymentTitle = title
        targetPkgId = id.toIntOrNull()
        targetSku = sku
        selectedReceiptUri.value = null
        payerNotes.value = ""
        paymentErrorMessage.value = null
        showPaymentDialog.value = true
        // Launched in the screen's remembered scope, which Compose cancels when the screen leaves
        // composition.
        scope.launch { loadBankDetails(vipRepository, bankDetails) }
    }

    // The whole screen scrolls as one column, and the plan and package cards are emitted with
    // forEach rather than a lazy list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
            }
            Column {
                Text(stringResource(R.string.vip_title), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = AmberGold)
                Text(stringResource(R.string.vip_subtitle), fontSize = 13.sp, color = Color(0xFF64748B))
            }
        }

        // Shown above the rest of the content whenever a success message is set; the hourglass
        // prefix marks the payment as waiting rather than done.
        paymentSuccessMessage.value?.let {
            Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFD1FAE5))) {
                Text("⏳ $it", modifier = Modifier.padding(16.dp), color = Color(0xFF065F46), fontWeight = FontWeight.Bold)
            }
        }

        // The flag is set before the coroutine starts, so the switch is disabled on the very next
        // frame. toggleIncognito receives both holders, and the switch keeps showing
        // incognitoState rather than newState.
        IncognitoCard(
            subtitle = "Переглядайте анкети непомітно",
            checked = incognitoState.value,
            enabled = !isTogglingIncognito.value,
            onCheckedChange = { newState ->
                isTogglingIncognito.value = true
                scope.launch { toggleIncognito(newState, context, incognitoState, isTogglingIncognito) }
            }
        )

        // Tab indexes match selectedTab: 0 is plans and 1 is coins.
        TabRow(selectedTabIndex = selectedTab) {
            Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }, text = { Text("👑 VIP") })
            Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }, text = { Text("🪙 Монети") })
        }

        if (selectedTab == 0) {
            Text(stringResource(R.string.vip_header), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Popular plans get an amber card background and the rest get white; coin packages
            // below follow the same rule.
            vipPlans.forEach { plan ->
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (plan.isPopular) Color(0xFFFEF3C7) else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f) takes the spare width, so the optional discount badge
                            // sits at the right end.
                            Text(plan.title, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            plan.discountBadge?.let { Text(it, color = CoralRose, fontWeight = FontWeight.Bold) }
                        }
                        Text(plan.priceText, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, color = AmberGold)
                        Spacer(Modifier.height(8.dp))
                        // The dialog title joins the item's title and price with a bullet, so a
                        // plan titled "Gold" priced "99" opens as "Gold • 99".
                        Button(
                            onClick = { openPayment("${plan.title} • ${plan.priceText}", plan.id, plan.sku) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = AmberGold)
                        ) {
                            Text(stringResource(R.string.vip_activate_btn))
                        }
                    }
                }
            }
        } else {
            // Package cards add an optional bonus line and a description, and their button text
            // includes the price.
            coinPackages.forEach { pack ->
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (pack.isPopular) Color(0xFFFEF3C7) else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("🪙 ${pack.title}", fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            pack.badge?.let { Text(it, color = CoralRose, fontWeight = FontWeight.Bold) }
                        }
                        pack.bonusText?.let { Text(it, color = likeGreen, fontWeight = FontWeight.Bold) }
                        Text(pack.description, fontSize = 12.sp, color = Color(0xFF64748B))
                        Spacer(Modifier.height(8.dp))
                        Button(
                            onClick = { openPayment("${pack.title} • ${pack.priceText}", pack.id, pack.sku) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
                        ) {
                            Text("Купити за ${pack.priceText}")
                        }
                    }
                }
            }
        }
    }

    // Composed after the Column, so the dialog sits over the screen while showPaymentDialog is
    // true.
    if (showPaymentDialog.value) {
        AlertDialog(
            onDismissRequest = { if (!isSubmittingPayment.value) showPaymentDialog.value = false },
            title = { Text(paymentTitle) },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // let returns the Unit of its last Text, which is not null, so the elvis
                    // branch renders the loading line only when bankDetails is null.
                    bankDetails.value?.let { details ->
                        Text(details.bank_name, fontWeight = FontWeight.Bold)
                        Text(details.card_number, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                        Text(details.card_holder)
                        Text(details.instructions, fontSize = 12.sp, color = Color(0xFF64748B))
                    } ?: Text("Завантаження реквізитів…")
                    OutlinedButton(onClick = { receiptPicker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                        Text(if (selectedReceiptUri.value == null) "📎 Додати фото чека" else "✅ Чек додано")
                    }
                    OutlinedTextField(
                        value = payerNotes.value,
                        onValueChange = { payerNotes.value = it },
                        label = { Text("Коментар (необов'язково)") },
                        modifier = Modifier.fillMaxWidth()
                    )
                    paymentErrorMessage.value?.let { Text(it, color = dislikeRed, fontSize = 13.sp) }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (selectedReceiptUri.value == null) {
                            // Checked before any coroutine starts, so no submission is launched
                            // without a receipt.
                            paymentErrorMessage.value = "Додайте фото чека."
                        } else {
                            scope.launch {
                                // Gets the holders themselves, not their values, together with the
                                // scope; targetPkgId may be null when the item id was not numeric.
                                submitVipPayment(
                                    context, vipRepository, targetPkgId, targetSku, scope,
                                    isSubmittingPayment, paymentErrorMessage, selectedReceiptUri,
                                    payerNotes, showPaymentDialog, paymentSuccessMessage
                                )
                            }
                        }
                    },
                    enabled = !isSubmittingPayment.value,
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
                ) {
                    Text("Надіслати чек")
                }
            },
            dismissButton = {
                TextButton(onClick = { showPaymentDialog.value = false }) { Text("Скасувати") }
            }
        )
    }
}
