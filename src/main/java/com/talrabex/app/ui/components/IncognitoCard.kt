/*
 * Draws a titled incognito switch with a subtitle supplied by the caller. It holds no state of its
 * own, so the switch keeps showing checked until the caller passes a new value after
 * onCheckedChange fires.
 */
package com.talrabex.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The incognito switch of Settings and VIP, with [subtitle] under its title. */
@Composable
fun IncognitoCard(subtitle: String, checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9))) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all the spare width, which keeps the switch at the right
            // edge.
            Column(modifier = Modifier.weight(1f)) {
                Text("🕶️ Режим Інкогніто", fontWeight = FontWeight.Bold)
                Text(subtitle, fontSize = 12.sp, color = Color(0xFF64748B))
            }
            // With enabled false the switch ignores taps, so callers can block it while a change
            // is in progress.
            Switch(checked = checked, enabled = enabled, onCheckedChange = onCheckedChange)
        }
    }
}
