/*
 * Shows the chat list from ChatViewModel's listState under a top app bar. It shows a spinner while
 * the first load runs, an empty-state text when there are no chats, and otherwise one clickable
 * row per chat that passes the chat id to onNavigateToChat. Each row shows the participant's first
 * photo, name, an optional VIP badge, the last message text and an unread counter.
 */
package com.talrabex.app.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.domain.model.Chat

@Composable
fun ChatListScreen(
    onNavigateToChat: (String) -> Unit,
    viewModel: ChatViewModel = viewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list stops updating while the screen is in the background.
    val listState by viewModel.listState.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize()) {
        topAppBarLambda()
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The spinner appears only when nothing is cached yet; during a later refresh, the
            // existing rows stay on screen.
            if (listState.isLoading && listState.chats.isEmpty()) {
                CircularProgressIndicator(color = CoralRose)
            } else if (listState.chats.isEmpty()) {
                Text("Поки немає повідомлень", color = Color.Gray)
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Keying rows by chat id keeps each row's state with its chat when a poll
                    // reorders or inserts chats.
                    items(listState.chats, key = { it.id }) { chat ->
                        ChatListItem(chat = chat, onClick = { onNavigateToChat(chat.id) })
                        HorizontalDivider(color = Color(0xFFF1F5F9))
                    }
                }
            }
        }
    }
}

@Composable
private fun ChatListItem(chat: Chat, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no photos, the model is null and only the circle's background colour shows.
        AsyncImage(
            model = chat.participant.photos.firstOrNull(),
            contentDescription = chat.participant.name,
            modifier = Modifier.size(52.dp).clip(CircleShape).background(Color(0xFFE2E8F0)),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    chat.participant.name,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    color = Color(0xFF1E293B)
                )
                // The badge appears only for VIP participants, inside a clipped circular
                // background.
                if (chat.participant.isVip) {
                    Spacer(Modifier.width(6.dp))
                    Box(Modifier.clip(CircleShape).background(Color(0xFFFEF3C7))) { vipLambda() }
                }
            }
            // A chat without a last message still gets an empty line, so its row keeps the same
            // layout as the others.
            Text(
                chat.lastMessage?.text ?: "",
                fontSize = 13.sp,
                color = Color.Gray,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The unread badge shows only for a positive count, and the number is printed as is.
        if (chat.unreadCount > 0) {
            Spacer(Modifier.width(8.dp))
            Box(
                modifier = Modifier.size(22.dp).clip(CircleShape).background(CoralRose),
                contentAlignment = Alignment.Center
            ) {
                Text("${chat.unreadCount}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
