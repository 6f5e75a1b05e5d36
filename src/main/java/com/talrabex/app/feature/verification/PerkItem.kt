/*
 * Draws one perk row for the verification screen's perks card.
 */
package com.talrabex.app.feature.verification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One perk of the verification card: an emoji beside its title and description.
 */
@Composable
internal fun PerkItem(emoji: String, title: String, description: String) {
    // The Column sits beside the emoji, so a long description wraps under the title and not under
    // the emoji.
    Row {
        Text(text = emoji, fontSize = 20.sp)
        Spacer(modifier = Modifier.width(10.dp))
        Column {
            // Bold 14.sp title over a 12.sp description, so the title reads first.
            Text(text = title, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(text = description, color = Color(0xFF64748B), fontSize = 12.sp)
        }
    }
}
