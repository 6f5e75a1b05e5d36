/*
 * Supplies two fixed pieces of composable slot content, kept as lambda values so callers can pass
 * them straight to a Column-scoped card and a Row-scoped button. The header lambda puts a circular
 * icon badge beside a stacked title and subtitle. The button lambda lines up a small send icon, a
 * gap and a bold label. Neither takes parameters or reads state, so every composition draws the
 * same content.
 */
package com.talrabex.app.feature.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Send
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
 * Holding the lambdas in an object creates each one once when the object initializes, so callers
 * pass the same instance each time.
 */
internal object MatchesScreenLambdas {
  // Header card content: icon badge with title and subtitle
  internal val headerCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
      modifier = Modifier.padding(16.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The clip comes before background so the pale fill is drawn only inside the circle;
      // swapping them would paint a square.
      Box(
        modifier = Modifier.size(48.dp).clip(shape = CircleShape)
          .background(color = Color(0xFFFFF0F2)),
        contentAlignment = Alignment.Center
      ) {
        // A null contentDescription marks the icon as decorative. The 26dp icon leaves 11dp of
        // fill on each side of the 48dp badge.
        Icon(
          imageVector = Icons.Default.Favorite,
          contentDescription = null,
          modifier = Modifier.size(26.dp),
          tint = CoralRose
        )
      }
      Spacer(modifier = Modifier.width(14.dp))
      Column {
        // The title sets a fixed color instead of a theme color.
        Text(
          text = "Взаємні симпатії & Метчі",
          fontWeight = FontWeight.Bold,
          fontSize = 17.sp,
          color = Color(0xFF1E293B)
        )
        Text(
          text = "Люди, яким ви сподобалися у відповідь",
          fontSize = 13.sp,
          color = Color.Gray
        )
      }
    }
  }

  // Content of the "write a message" button
  internal val writeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Send, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "Написати", fontSize = 13.sp, fontWeight = FontWeight.Bold)
  }
}
