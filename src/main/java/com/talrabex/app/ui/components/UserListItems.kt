/*
 * Holds the shared pieces of the people lists. listStatusItem adds at most one status row to a
 * lazy list, picked by priority from the loading, error and empty flags. UserRowCard lays out one
 * user as a photo, a text column and two caller slots for extra details and actions. The list
 * screens combine them: the status row above or instead of the user cards.
 */
package com.talrabex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.domain.model.User

/** The one status row of a people list (Nearby, Visitors, Matches): loading, its error, or [emptyText]. */
fun LazyListScope.listStatusItem(isLoading: Boolean, error: String?, isEmpty: Boolean, emptyText: String) {
    // The order sets the priority: loading beats error, and error beats empty. For example,
    // isLoading=true with an error shows only the spinner. When every flag is off and error is
    // null, no item is added and the list shows only its rows.
    when {
        isLoading -> item {
            Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = CoralRose)
            }
        }
        // The error string is shown as given, in place of the list content.
        error != null -> item {
            Text(error, color = Color.Gray, modifier = Modifier.padding(16.dp))
        }
        isEmpty -> item {
            Text(emptyText, color = Color.Gray, modifier = Modifier.padding(16.dp))
        }
    }
}

/** A user's row card: round photo, «name, age», city and [details], then [actions]; a tap runs [onClick]. */
@Composable
fun UserRowCard(
    user: User,
    photoSize: Dp,
    onClick: () -> Unit,
    details: @Composable ColumnScope.() -> Unit = {},
    actions: @Composable RowScope.() -> Unit
) {
    // A tap on the card runs onClick, unless a clickable control inside actions takes that tap.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The model is the first photo, or null when the user has none. The clip and grey
            // background still draw a circle of photoSize, so rows line up with or without a
            // photo.
            AsyncImage(
                model = user.photos.firstOrNull(),
                contentDescription = user.name,
                modifier = Modifier.size(photoSize).clip(CircleShape).background(Color(0xFFE2E8F0)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(12.dp))
            // The weighted text column takes the width left over, so actions keep their own size
            // at the row's end.
            Column(Modifier.weight(1f)) {
                Text(
                    "${user.name}, ${user.age}",
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    color = Color(0xFF1E293B)
                )
                Text("📍 ${user.city}", fontSize = 12.sp, color = Color.Gray)
                // Details are drawn under the city line in the same column; the default draws
                // nothing.
                details()
            }
            // Actions come after the weighted column in the Row's scope, so they can use RowScope
            // modifiers.
            actions()
        }
    }
}
