/*
 * Draws the top bar of the tab screens: a menu button that opens the drawer, the app title, and
 * three actions for VIP, coins and the user's own profile. Each action only calls its callback.
 * The VIP mark and the coin count are read from currentUser on each recomposition, so they follow
 * whatever user the caller passes in.
 */
package com.talrabex.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.core.designsystem.theme.AmberGold
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.domain.model.User

/**
 * The bar over the tab screens: drawer, VIP, the user's coins and their own profile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TalraBexTopBar(
    currentUser: User?,
    onOpenDrawer: () -> Unit,
    onVipClick: () -> Unit,
    onCoinsClick: () -> Unit,
    onProfileClick: () -> Unit
) {
    TopAppBar(
        title = { Text("TalraBex", color = CoralRose, fontWeight = FontWeight.ExtraBold) },
        navigationIcon = {
            IconButton(onClick = onOpenDrawer) { Icon(Icons.Default.Menu, contentDescription = "Меню") }
        },
        actions = {
            TextButton(onClick = onVipClick) {
                // A null user counts as non-VIP. The check mark appears only once a user with
                // isVip set arrives, which NavigationTest waits for as "👑 VIP ✓".
                Text(if (currentUser?.isVip == true) "👑 VIP ✓" else "👑 VIP", color = AmberGold, fontWeight = FontWeight.Bold)
            }
            TextButton(onClick = onCoinsClick) {
                // With no user loaded this shows "🪙 0". The label is exactly "🪙 " plus the count,
                // and the tests click it by that exact text, for example "🪙 42".
                Text("🪙 ${currentUser?.coins ?: 0}", color = Color(0xFF1E293B), fontSize = 14.sp)
            }
            IconButton(onClick = onProfileClick, modifier = Modifier.padding(end = 4.dp)) {
                // The content description "Мій профіль" is how the tests find this button.
                Icon(Icons.Default.AccountCircle, contentDescription = "Мій профіль", tint = CoralRose)
            }
        }
    )
}
