/*
 * Holds two reusable composable lambdas as top-level values: a header for the visitors card and a
 * small chat icon. The header is a ColumnScope extension, so it can only be invoked with a
 * Column-style receiver, such as a card's content slot. It draws a circular icon badge beside a
 * two-line title and subtitle. Neither lambda takes parameters or reads state, so what each draws
 * never changes.
 */
package com.talrabex.app.feature.visitors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrabex.app.core.designsystem.theme.CoralRose

/**
 * Padding sits on the Row, so the 16dp inset surrounds both the badge and the text.
 */
internal val visitorsCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background, so the fill is painted only inside the circle; swapping
        // them would fill the whole 48dp square.
        Box(
            modifier = Modifier.size(48.dp).clip(CircleShape).background(Color(0xFFFFF1F2)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.Visibility,
                contentDescription = null,
                tint = CoralRose,
                modifier = Modifier.size(26.dp)
            )
        }
        Spacer(modifier = Modifier.width(14.dp))
        Column {
            Text("Гості вашої анкети", fontSize = 17.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1E293B))
            Text("Користувачі, які переглядали вашу сторінку", fontSize = 13.sp, color = Color.Gray)
        }
    }
}
/**
 * Unlike the header icon, this one has a content description, so accessibility services announce
 * it.
 */
internal val chatIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.ChatBubble, contentDescription = "Чат", tint = Color(0xFF3B82F6), modifier = Modifier.size(18.dp))
}
