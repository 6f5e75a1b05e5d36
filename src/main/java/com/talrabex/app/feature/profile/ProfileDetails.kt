/*
 * Shows one user's profile: a spinner until the user is loaded, then a photo header, details,
 * action buttons and a photo gallery, with report, block and gift overlays on top.
 * ProfileDetailsScreen keeps the loaded user and every overlay flag in remembered state. Menu
 * items and buttons only flip those flags, and each overlay is composed at the top of the body
 * while its flag is true. Report and block both go through ReasonDialog, which owns the reason,
 * details, sending and error states and passes them to the request function the caller supplies.
 * Whether the viewer is on their own profile, plus their VIP status, decides which actions appear
 * and whether private photos are shown or locked.
 */
package com.talrabex.app.feature.profile

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.domain.model.ProfilePhotoItem
import com.talrabex.app.domain.model.User
import com.talrabex.app.feature.profile.ProfileDetailsScreenLambdas as Lambdas
import com.talrabex.app.ui.components.SendGiftBottomSheet
import com.talrabex.app.ui.components.blockUserRequest
import com.talrabex.app.ui.components.reportUserRequest
import kotlinx.coroutines.launch

@Composable
fun ProfileDetailsScreen(
    userId: String,
    onBack: () -> Unit,
    onMessageClick: (String) -> Unit,
    onEditClick: () -> Unit,
    onNavigateToVip: () -> Unit
) {
    // Repository taken from the app-wide container, used here both for the viewer and for loading
    // the shown user.
    val repository = AppContainer.userRepository
    // Read once when the screen enters composition and not re-read on recomposition, so isMe and
    // the VIP check below use this snapshot.
    val viewer = remember { repository.getCurrentUser() }
    // Placeholder holding only userId, with empty name and city and age 0; loadUser is handed this
    // state to fill in.
    val userState = remember { mutableStateOf(User(id = userId, name = "", age = 0, city = "")) }
    var isLoading by remember { mutableStateOf(true) }
    var showMenu by remember { mutableStateOf(false) }
    var showReport by remember { mutableStateOf(false) }
    var showBlock by remember { mutableStateOf(false) }
    var showGift by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val user = userState.value
    // With no signed-in viewer, viewer?.id is null and never equals userId, so the screen takes
    // the other-user path.
    val isMe = userId == viewer?.id

    // Keyed on userId, so a different userId starts a new load; isLoading is cleared only after
    // loadUser returns.
    LaunchedEffect(userId) {
        loadUser(repository, userId, userState)
        isLoading = false
    }

    // Returning early means no dialog, header or gallery is composed until the load has finished,
    // so the placeholder user is never drawn.
    if (isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = CoralRose)
        }
        return
    }

    // Report flow: the send lambda forwards the dialog's four states to reportUserRequest, and its
    // success callback shows a toast and closes the dialog.
    if (showReport) {
        ReasonDialog(
            title = "Поскаржитися на ${user.name}",
            reasons = listOf("Спам", "Фейковий профіль", "Образливий контент", "Інше"),
            onDismiss = { showReport = false }
        ) { reason, details, sending, error ->
            reportUserRequest(userId, reason, details, sending, { message ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                // Closing removes ReasonDialog from composition, so its remembered reason, details
                // and error are dropped and a later report starts fresh.
                showReport = false
            }, error)
        }
    }

    // Block flow uses the same dialog, but on success it also leaves the screen.
    if (showBlock) {
        ReasonDialog(
            title = "Заблокувати ${user.name}?",
            reasons = listOf("Небажане спілкування", "Образи", "Спам", "Інше"),
            onDismiss = { showBlock = false }
        ) { reason, details, sending, error ->
            blockUserRequest(userId, reason, details, sending, { message ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                showBlock = false
                // Navigates back after a block, so the blocked profile is not left open.
                onBack()
            }, error)
        }
    }

    // Recipient photo is the first entry of photos, or null when the list is empty.
    if (showGift) {
        SendGiftBottomSheet(
            recipientUserId = userId,
            recipientName = user.name,
            recipientPhotoUrl = user.photos.firstOrNull(),
            onDismiss = { showGift = false }
        )
    }

    // Uses profilePhotos when it has items, otherwise wraps the plain photo URLs with their index
    // as id; for example photos ["a", "b"] becomes items with ids 0 and 1.
    val gallery = user.profilePhotos.ifEmpty { user.photos.mapIndexed { i, url -> ProfilePhotoItem(i.toLong(), url) } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .background(Color(0xFF1E293B))
        ) {
            // Header image is the first non-private photo; if every photo is private or there are
            // none, the model is null and only the box background shows.
            AsyncImage(
                model = gallery.firstOrNull { !it.isPrivate }?.url,
                contentDescription = user.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // statusBarsPadding pushes the back and menu icons below the status bar, since the
            // header is drawn from the top edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                IconButton(onClick = onBack) { Lambdas.backIcon() }
                if (isMe) {
                    IconButton(onClick = onEditClick) { Lambdas.editIcon() }
                } else {
                    Box {
                        IconButton(onClick = { showMenu = true }) { Lambdas.optionsIcon() }
                        // Each item closes the menu before raising its own flag, so the menu is
                        // never left open behind a dialog or sheet.
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                            DropdownMenuItem(
                                text = Lambdas.sendGiftMenuText,
                                leadingIcon = Lambdas.sendGiftMenuIcon,
                                onClick = { showMenu = false; showGift = true }
                            )
                            DropdownMenuItem(
                                text = Lambdas.reportMenuText,
                                leadingIcon = Lambdas.reportMenuIcon,
                                onClick = { showMenu = false; showReport = true }
                            )
                            DropdownMenuItem(
                                text = Lambdas.blockMenuText,
                                leadingIcon = Lambdas.blockMenuIcon,
                                onClick = { showMenu = false; showBlock = true }
                            )
                        }
                    }
                }
            }
            // Badges sit at the bottom-left of the header, spaced 6.dp apart when both are shown.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                if (user.isVip) {
                    Surface(color = Color(0xFFFEF3C7), shape = RoundedCornerShape(8.dp)) { Lambdas.vipBadge() }
                }
                if (user.isIncognito) {
                    Surface(color = Color(0xFF334155), shape = RoundedCornerShape(8.dp)) { Lambdas.incognitoBadge() }
                }
            }
        }

        Column(modifier = Modifier.padding(16.dp)) {
            Text("${user.name}, ${user.age}", fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Text("📍 ${user.city}", fontSize = 15.sp, color = Color(0xFF64748B))
            // The spacer sits inside the check, so an empty or blank bio leaves no gap.
            if (user.bio.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                Text(user.bio, style = MaterialTheme.typography.bodyLarge)
            }
            Spacer(Modifier.height(16.dp))

            if (isMe) {
                Button(
                    onClick = onEditClick,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                    content = Lambdas.editProfileButtonContent
                )
            } else {
                // weight(1f) on both buttons splits the row width evenly between message and gift.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = { onMessageClick(userId) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                        content = Lambdas.messageButtonText
                    )
                    OutlinedButton(
                        onClick = { showGift = true },
                        modifier = Modifier.weight(1f),
                        content = Lambdas.giftButtonText
                    )
                }
            }

            // Each photo card has aspectRatio 0.8, so its height is width / 0.8; a 360.dp wide
            // card is 450.dp tall.
            gallery.forEach { photo ->
                Spacer(Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.8f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF1E293B)),
                    contentAlignment = Alignment.Center
                ) {
                    // A photo is locked only when it is private, the profile is not the viewer's
                    // own and the viewer is not VIP; a null viewer counts as non-VIP. The owner
                    // and VIP viewers see private photos with a caption instead.
                    if (photo.isPrivate && !isMe && viewer?.isVip != true) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Lambdas.privatePhotoLock()
                            Surface(color = AmberGold, shape = RoundedCornerShape(8.dp)) { Lambdas.vipContentLabel() }
                            Spacer(Modifier.height(12.dp))
                            Button(
                                onClick = onNavigateToVip,
                                colors = ButtonDefaults.buttonColors(containerColor = AmberGold),
                                content = Lambdas.unlockWithVipButtonText
                            )
                        }
                    } else {
                        AsyncImage(
                            model = photo.url,
                            contentDescription = user.name,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // The caption marks private photos for viewers who are allowed to see
                        // them.
                        if (photo.isPrivate) {
                            Surface(
                                color = Color(0x99000000),
                                modifier = Modifier.align(Alignment.BottomStart)
                            ) { Lambdas.privatePhotoCaption() }
                        }
                    }
                }
            }

            // Report and block are offered here as well as in the header menu, and only on other
            // users' profiles.
            if (!isMe) {
                Spacer(Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { showReport = true }, content = Lambdas.reportButtonContent)
                    TextButton(onClick = { showBlock = true }, content = Lambdas.blockButtonContent)
                }
            }
        }
    }
}

/**
 * The report and block dialogs: a reason chosen from [reasons], optional details, and [send] with
 * the dialog's state; the error of a failed send stays shown in the dialog.
 */
@Composable
private fun ReasonDialog(
    title: String,
    reasons: List<String>,
    onDismiss: () -> Unit,
    send: suspend (MutableState<String>, MutableState<String>, MutableState<Boolean>, MutableState<String?>) -> Unit
) {
    // reasons must not be empty, because first() throws on an empty list; the first reason starts
    // out selected.
    val selectedReason = remember { mutableStateOf(reasons.first()) }
    val details = remember { mutableStateOf("") }
    val isSending = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // This scope is cancelled when the dialog leaves composition, so a send still running when the
    // dialog closes is cancelled with it.
    val scope = rememberCoroutineScope()

    // Confirm raises isSending and clears the error before launching send, and the button stays
    // disabled until isSending is set back to false; an outside tap and the cancel button both
    // call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                reasons.forEach { reason ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = selectedReason.value == reason, onClick = { selectedReason.value = reason }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // onClick is null so the radio button does not take the click itself and
                        // the row's selectable handles it.
                        RadioButton(selected = selectedReason.value == reason, onClick = null)
                        Text(reason, modifier = Modifier.padding(start = 8.dp))
                    }
                }
                OutlinedTextField(
                    value = details.value,
                    onValueChange = { details.value = it },
                    label = { Text("Деталі (необов'язково)") },
                    modifier = Modifier.fillMaxWidth()
                )
                // The error line appears under the details field only while errorMessage is
                // non-null.
                errorMessage.value?.let { Text(it, color = Color(0xFFDC2626), fontSize = 13.sp) }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    isSending.value = true
                    errorMessage.value = null
                    scope.launch { send(selectedReason, details, isSending, errorMessage) }
                },
                enabled = !isSending.value,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
            ) {
                Text("Надіслати")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Скасувати") }
        }
    )
}
