/*
 * Keeps reusable composable lambdas for the nearby screen: two bold or muted Text labels, typed as
 * RowScope extensions so they fit a button's content slot, and two 16 dp tinted icons. Storing
 * them as vals lets callers pass one shared lambda instead of writing a new one at each call site.
 */
package com.talrabex.app.feature.nearby

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As an object, its vals are built once on first access and shared by every caller.
 */
object NearbyScreenLambdas {

    // Search button label
    internal val searchButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "Пошук",
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Reset button label
    internal val resetButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "Скинути",
            color = Color(0xFF64748B),
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Has no receiver, unlike the RowScope labels above, so it fits any plain composable slot.
     */
    internal val chatIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ChatBubble,
            contentDescription = "Чат",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF3B82F6)
        )
    }

    /**
     * Matches the chat icon's 16 dp size, differing only in image, description and pink tint.
     */
    internal val giftIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CardGiftcard,
            contentDescription = "Подарунок",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEC4899)
        )
    }
}
