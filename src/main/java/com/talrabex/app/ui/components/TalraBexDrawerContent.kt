/*
 * Builds the navigation drawer's content as one scrolling column: a header with the user's name
 * and coins and a close button, one item per drawerEntries pair, then a divider and a logout item.
 * Every item click only passes a route string to onNavigate; the drawer neither navigates nor
 * closes itself on an item click, and only the header button calls onClose. Which entry is
 * highlighted comes from currentRoute alone.
 */
package com.talrabex.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.domain.model.User

/**
 * Drawer entries as (label, route); the route strings are those MainActivity's onNavigate handles.
 */
private val drawerEntries = listOf(
    "🔥 Знайомства" to "swipe_deck",
    "🌍 Поруч" to "nearby",
    "👀 Гості" to "visitors",
    "💖 Метчі" to "matches",
    "💬 Чати" to "chat_list",
    "👑 VIP-статус" to "vip",
    "🪙 Монети" to "coins",
    "🛡️ Верифікація" to "verification",
    "✏️ Редагувати профіль" to "edit_profile",
    "⚙️ Налаштування" to "settings"
)

/**
 * The whole column scrolls, so the header and all eleven items stay reachable when the drawer is
 * shorter than its content.
 */
@Composable
fun TalraBexDrawerContent(
    currentUser: User?,
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    onClose: () -> Unit
) = Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
    Row(modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // With a user this reads like "Тестер • 🪙 600"; a null user falls back to the app name.
        // weight(1f) gives the text the rest of the row, which pushes the close button to the end.
        Text(
            currentUser?.let { "${it.name} • 🪙 ${it.coins}" } ?: "TalraBex",
            modifier = Modifier.weight(1f),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // This is the only call of onClose here; NavigationTest finds the button by this content
        // description to check whether the drawer is open.
        IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Закрити меню") }
    }
    // Query arguments are cut off before comparing, so a current route "matches?x=1" highlights
    // the "matches" entry. A route without '?' is compared whole, and a null route highlights
    // nothing.
    drawerEntries.forEach { (label, route) ->
        NavigationDrawerItem(
            label = { Text(label) },
            selected = currentRoute?.substringBefore('?') == route,
            onClick = { onNavigate(route) },
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }
    // The logout item sits apart from the screen entries and is never shown as selected.
    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
    // It sends "logout", which is not one of drawerEntries' routes, through the same onNavigate,
    // so the handler has to tell it apart from screen routes.
    NavigationDrawerItem(
        label = { Text("🚪 Вийти") },
        selected = false,
        onClick = { onNavigate("logout") },
        modifier = Modifier.padding(horizontal = 12.dp)
    )
}
