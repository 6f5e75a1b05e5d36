/*
 * Renders one profile visitor as a row inside a Compose column, with a circular avatar, an
 * optional online dot, the visitor's name and age above their city and visit time, and a round
 * chat button at the end. The class holds the visitor and a chat callback. Its invoke is an
 * extension on ColumnScope, so it can only be called inside a Column's content. Tapping the button
 * passes the visitor's id to the callback.
 */
package com.talrabex.app.feature.visitors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.likeGreen

/**
 * Both constructor values are fixed for each instance, so showing a different visitor takes a new
 * instance.
 */
internal class VisitorItemContent(
    private val onNavigateToChat: (String) -> Unit,
    private val visitor: ProfileVisitor
) {
    @Composable
    internal operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the avatar and text whatever width the chat button leaves, and
            // SpaceBetween on the outer Row pushes the button to the far end.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dot is drawn after the image in the same Box, so it is painted on top of the
                // avatar.
                Box(contentAlignment = Alignment.TopStart) {
                    AsyncImage(
                        model = visitor.photo,
                        contentDescription = visitor.name,
                        modifier = Modifier.size(52.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    // Online indicator dot in the avatar's bottom-end corner
                    if (visitor.isOnline) {
                        Box(
                            Modifier.align(Alignment.BottomEnd).size(12.dp)
                                .clip(CircleShape).background(likeGreen)
                        )
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(
                        "${visitor.name}, ${visitor.age}",
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = Color(0xFF1E293B)
                    )
                    // City and visit time are shown exactly as stored, joined by a bullet, with no
                    // formatting applied here.
                    Text(
                        "📍 ${visitor.city} • ${visitor.visitedAt}",
                        fontSize = 12.sp,
                        color = Color.Gray
                    )
                }
            }

            // The click lambda is remembered with the callback and visitor as keys, so it is
            // rebuilt only when one of them changes. For a visitor whose id is "42", a tap calls
            // onNavigateToChat("42").
            IconButton(
                onClick = remember(onNavigateToChat, visitor) { { onNavigateToChat(visitor.id) } },
                modifier = Modifier.size(38.dp).clip(CircleShape).background(Color(0xFFEFF6FF))
            ) { chatIcon() }
        }
    }
}
