/*
 * Shows a bottom sheet where the user picks one gift for a recipient, adds an optional message and
 * privacy flag, and sends it. When the sheet opens, loadGiftCatalog receives the holders for the
 * catalog, categories, coins, selection and error. The body then shows a spinner, the error, or a
 * three-column grid of gifts. Tapping a card selects it, and the send button launches sendGift
 * with the selected gift and the message and privacy holders. onGiftSent writes the remaining
 * coins to userRepository, and onDismiss is handed to sendGift as well.
 */
package com.talrabex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.domain.model.Gift
import kotlinx.coroutines.launch

/**
 * Gift picker for one recipient: the catalog and the user's coins load when the sheet opens; a sent
 * gift updates the current user's coins and closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendGiftBottomSheet(recipientUserId: String, recipientName: String, recipientPhotoUrl: String?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true, so the spinner shows before the catalog call returns.
    val isLoadingCatalog = remember { mutableStateOf(true) }
    val gifts = remember { mutableStateOf<List<Gift>>(emptyList()) }
    val categories = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // An int state holder avoids boxing; the header shows 0 until something writes a balance into
    // it.
    val userCoins = remember { mutableIntStateOf(0) }
    val selectedGift = remember { mutableStateOf<Gift?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val giftMessage = remember { mutableStateOf("") }
    val isPrivate = remember { mutableStateOf(false) }
    val isSending = remember { mutableStateOf(false) }

    // Keyed on recipientUserId, so the catalog loads again if the sheet is reused for another
    // recipient.
    LaunchedEffect(recipientUserId) {
        loadGiftCatalog(isLoadingCatalog, gifts, categories, userCoins, selectedGift, errorMessage)
    }

    // skipPartiallyExpanded opens the sheet straight to full height instead of stopping at half
    // height.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // This column scrolls, so the lazy grid inside it needs the bounded height set below; a
        // lazy layout measured with unbounded height throws.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = recipientPhotoUrl,
                    contentDescription = recipientName,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(
                        "Подарунок для $recipientName",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text("Ваші монети: 🪙 ${userCoins.intValue}", color = AmberGold, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(16.dp))

            // Loading takes precedence over the error, and the grid shows only when neither is
            // set.
            if (isLoadingCatalog.value) {
                CircularProgressIndicator(color = CoralRose, modifier = Modifier.align(Alignment.CenterHorizontally))
            } else if (errorMessage.value != null) {
                // orEmpty is needed because errorMessage.value is a property read that the
                // compiler cannot smart-cast after the null check.
                Text(errorMessage.value.orEmpty(), color = MaterialTheme.colorScheme.error)
            } else {
                // heightIn(max = 280.dp) caps the grid's height, and longer catalogs scroll inside
                // it.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.heightIn(max = 280.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Gift ids serve as keys, so they must be unique, because lazy grids reject
                    // duplicate keys.
                    items(gifts.value, key = { it.id }) { gift ->
                        Card(
                            onClick = SelectGiftAction(gift, selectedGift),
                            shape = RoundedCornerShape(16.dp),
                            border = if (selectedGift.value?.id == gift.id) BorderStroke(2.dp, CoralRose) else null
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(gift.icon, fontSize = 32.sp)
                                Text(gift.name, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                                Text("🪙 ${gift.price_coins}", color = AmberGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = giftMessage.value,
                onValueChange = { giftMessage.value = it },
                label = { Text("Повідомлення (необов'язково)") },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 3
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Приватний подарунок", modifier = Modifier.weight(1f))
                Switch(checked = isPrivate.value, onCheckedChange = { isPrivate.value = it })
            }
            Spacer(Modifier.height(8.dp))

            // Read into a local once per composition, so the click handler, the enabled flag and
            // the label all use the same gift, and the null check can smart-cast.
            val gift = selectedGift.value
            Button(
                onClick = {
                    if (gift != null) {
                        // Only reached with a selected gift; sendGift receives the sending flag
                        // and the message and privacy holders rather than their values.
                        scope.launch {
                            // onGiftSent passes the remaining coins to
                            // userRepository.updateUserCoins; the sheet's own userCoins holder is
                            // not part of this call.
                            sendGift(
                                targetUserId = recipientUserId,
                                currentSelected = gift,
                                isSending = isSending,
                                giftMessage = giftMessage,
                                isPrivate = isPrivate,
                                context = context,
                                onGiftSent = { remainingCoins -> AppContainer.userRepository.updateUserCoins(remainingCoins) },
                                onDismiss = onDismiss
                            )
                        }
                    }
                },
                enabled = gift != null && !isSending.value,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = CoralRose)
            ) {
                // For a gift with icon "🌹" and price 10 the label reads "Надіслати 🌹 за 🪙 10";
                // with no gift selected it is just "Надіслати".
                Text(if (gift != null) "Надіслати ${gift.icon} за 🪙 ${gift.price_coins}" else "Надіслати")
            }
        }
    }
}
