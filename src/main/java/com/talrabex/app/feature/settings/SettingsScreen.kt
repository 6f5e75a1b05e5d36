/*
 * Settings screen with an incognito switch, links to the user's own profile and to the VIP screen,
 * and a log-out button. The current user is collected from the repository stream, starting from
 * the cached user, and the switch mirrors its incognito flag in local state. That state and a busy
 * flag are handed to toggleIncognitoMode, and the busy flag disables the switch while a toggle
 * runs. Navigation and log-out go straight to the caller's callbacks.
 */
package com.talrabex.app.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.talrabex.app.core.designsystem.theme.dislikeRed
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.ui.components.IncognitoCard
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit, onLogOut: () -> Unit, onNavigateToProfile: () -> Unit, onNavigateToVip: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val userRepository = AppContainer.userRepository
    // The initial value is the cached current user, so the first frame already has a user instead
    // of waiting for the stream's first value.
    val currentUser by userRepository.getCurrentUserStream().collectAsState(initial = userRepository.getCurrentUser())
    // Keyed on the user's incognito flag, so whenever the stream reports a different value the
    // local switch state is rebuilt from it; a null user gives false.
    val incognitoMode = remember(currentUser?.isIncognito) { mutableStateOf(currentUser?.isIncognito == true) }
    // Busy flag for the incognito toggle, passed to toggleIncognitoMode together with the switch
    // state.
    val isTogglingIncognito = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Налаштування", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The busy flag is raised before the coroutine starts, so the switch is disabled from
            // the next recomposition and repeat taps are blocked while toggleIncognitoMode runs.
            IncognitoCard(
                subtitle = "Ваші перегляди анкет не видно (лише для VIP)",
                checked = incognitoMode.value,
                enabled = !isTogglingIncognito.value,
                onCheckedChange = { desired ->
                    isTogglingIncognito.value = true
                    scope.launch {
                        toggleIncognitoMode(userRepository, desired, context, incognitoMode, isTogglingIncognito)
                    }
                }
            )

            Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9))) {
                Text(
                    "👤 Мій профіль",
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigateToProfile).padding(16.dp)
                )
                HorizontalDivider()
                Text(
                    "👑 TalraBex VIP",
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigateToVip).padding(16.dp)
                )
            }

            // Log-out calls onLogOut directly, with no confirmation step on this screen.
            Button(
                onClick = onLogOut,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = dislikeRed)
            ) {
                Text("🚪 Вийти з акаунта")
            }
        }
    }
}
