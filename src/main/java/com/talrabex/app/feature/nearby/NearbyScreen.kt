/*
 * Searches for users with optional city, age-range and online-only filters and lists the results,
 * each with chat and gift actions. The filters sit in local state and are read only when search()
 * runs, so edits take effect on Search or Reset. The first search runs on entry with empty
 * filters. The gift action stores the target user, which keeps SendGiftBottomSheet open until it
 * is dismissed.
 */
package com.talrabex.app.feature.nearby

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.likeGreen
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.domain.model.User
import com.talrabex.app.ui.components.SendGiftBottomSheet
import com.talrabex.app.ui.components.UserRowCard
import com.talrabex.app.ui.components.listStatusItem
import kotlinx.coroutines.launch

@Composable
fun NearbyScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
    var city by remember { mutableStateOf("") }
    var minAge by remember { mutableStateOf("") }
    var maxAge by remember { mutableStateOf("") }
    var onlineOnly by remember { mutableStateOf(false) }
    var users by remember { mutableStateOf<List<User>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var giftTargetUser by remember { mutableStateOf<User?>(null) }
    // Tied to this composition, so a search still running when the screen leaves is cancelled with
    // it.
    val scope = rememberCoroutineScope()

    // Blank or non-numeric filters are sent as null, so Retrofit leaves them out of the query.
    fun search() {
        // Each call starts its own coroutine. error is cleared before the request. On failure,
        // users keeps its previous value, so the old results stay listed next to the new message.
        scope.launch {
            isLoading = true
            error = null
            try {
                // The age fields hold digits only, so toIntOrNull gives null just for an empty
                // field or a number past Int range: "25" becomes 25, but "99999999999" becomes
                // null and drops that bound. onlineOnly false is sent as null, not false.
                val response = NetworkClient.apiService.getNearby(
                    city = city.trim().ifBlank { null },
                    minAge = minAge.toIntOrNull(),
                    maxAge = maxAge.toIntOrNull(),
                    onlineOnly = if (onlineOnly) true else null
                )
                // A null body counts as an empty result.
                if (response.isSuccessful) users = response.body().orEmpty()
                else error = "Не вдалося завантажити користувачів"
            } catch (e: Exception) {
                error = "Помилка мережі"
            }
            isLoading = false
        }
    }

    // Keyed on Unit, so the first search runs once per entry, not on each recomposition.
    LaunchedEffect(Unit) { search() }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC)),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = city,
                        onValueChange = { city = it },
                        label = { Text("Місто") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Non-digits are dropped as they are typed, so pasting "2a5" leaves "25".
                        // No range is enforced, and minAge may exceed maxAge.
                        OutlinedTextField(
                            value = minAge,
                            onValueChange = { minAge = it.filter(Char::isDigit) },
                            label = { Text("Вік від") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(1f)
                        )
                        OutlinedTextField(
                            value = maxAge,
                            onValueChange = { maxAge = it.filter(Char::isDigit) },
                            label = { Text("Вік до") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Тільки онлайн", modifier = Modifier.weight(1f), color = Color(0xFF1E293B))
                        Switch(checked = onlineOnly, onCheckedChange = { onlineOnly = it })
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Button(
                            onClick = { search() },
                            colors = ButtonDefaults.buttonColors(containerColor = CoralRose),
                            modifier = Modifier.weight(1f),
                            content = NearbyScreenLambdas.searchButtonText
                        )
                        Spacer(Modifier.width(8.dp))
                        // The state writes happen before search() launches, so the request reads
                        // the cleared filters.
                        TextButton(
                            onClick = {
                                city = ""
                                minAge = ""
                                maxAge = ""
                                onlineOnly = false
                                search()
                            },
                            content = NearbyScreenLambdas.resetButtonText
                        )
                    }
                }
            }
        }

        // The loading flag passed here is false whenever users holds results, so a repeat search
        // does not report loading over the current list.
        listStatusItem(isLoading && users.isEmpty(), error, users.isEmpty(), "Поруч нікого не знайдено")

        items(users, key = { it.id }) { user ->
            UserRowCard(
                user = user,
                photoSize = 52.dp,
                onClick = { onNavigateToProfile(user.id) },
                details = {
                    if (user.isOnline) {
                        // Only online users get a details line; offline rows show none.
                        Text("● Онлайн", fontSize = 12.sp, color = likeGreen)
                    }
                }
            ) {
                IconButton(
                    onClick = { onNavigateToChat(user.id) },
                    content = NearbyScreenLambdas.chatIcon
                )
                IconButton(
                    onClick = { giftTargetUser = user },
                    content = NearbyScreenLambdas.giftIcon
                )
            }
        }
    }

    // The sheet exists only while giftTargetUser is set. A user with no photos passes a null photo
    // URL.
    giftTargetUser?.let { targetUser ->
        SendGiftBottomSheet(
            recipientUserId = targetUser.id,
            recipientName = targetUser.name,
            recipientPhotoUrl = targetUser.photos.firstOrNull(),
            onDismiss = { giftTargetUser = null }
        )
    }
}
