/*
 * Renders one conversation. The top bar shows the other participant's photo, name and presence
 * line, the body is a reversed message list, and an input row sits above the keyboard. All
 * conversation data comes from ChatViewModel.conversationState, and only the draft text is kept
 * here. On entry, and whenever chatId changes, the screen asks the view model to open that
 * conversation, and each edit and each send is passed on to it.
 */
package com.talrabex.app.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.CoralRose
import com.talrabex.app.core.designsystem.theme.likeGreen
import com.talrabex.app.domain.model.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * chatId may be a chat id or the other user's id; openConversation resolves either.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    chatId: String,
    onBack: () -> Unit,
    viewModel: ChatViewModel = viewModel()
) {
    // Collected with the lifecycle, so the top bar, the typing line and the list recompose from
    // each new state value while the screen is active.
    val state by viewModel.conversationState.collectAsStateWithLifecycle()
    // The draft lives only in this composition and is not held by the view model.
    var text by remember { mutableStateOf("") }

    // Keyed on chatId, so the conversation opens on first composition and again only when a
    // different chatId arrives, not on every recomposition.
    LaunchedEffect(chatId) { viewModel.openConversation(chatId) }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The grey fill is drawn under the clipped image, so a grey circle holds
                        // the 40 dp slot while the photo loads or when there is nothing to load.
                        AsyncImage(
                            model = state.participantPhoto,
                            contentDescription = state.participantName,
                            modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFE2E8F0)),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(Modifier.width(10.dp))
                        Column {
                            Text(state.participantName, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                            // Typing is checked before online, so an online participant who is
                            // typing shows the typing text. The colour follows isOnline alone, so
                            // that text is green when they are online and grey when they are not.
                            Text(
                                text = when {
                                    state.isParticipantTyping -> stringResource(R.string.chat_typing)
                                    state.isOnline -> stringResource(R.string.chat_online)
                                    else -> stringResource(R.string.chat_offline)
                                },
                                fontSize = 12.sp,
                                color = if (state.isOnline) likeGreen else Color.Gray
                            )
                        }
                    }
                }
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().imePadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onTyping runs on every edit, including deletions, not once per message.
                OutlinedTextField(
                    value = text,
                    onValueChange = {
                        text = it
                        viewModel.onTyping()
                    },
                    placeholder = { Text(stringResource(R.string.chat_placeholder)) },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(24.dp),
                    maxLines = 4
                )
                // The draft is cleared right after sendMessage returns, whatever the outcome, and
                // the message is sent under the chatId this screen was given, not an id taken from
                // state.
                IconButton(
                    onClick = {
                        viewModel.sendMessage(chatId, text)
                        text = ""
                    }
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Надіслати", tint = CoralRose)
                }
            }
        }
    ) { innerPadding ->
        // Reversed so the newest message sits at the bottom and the list starts scrolled there.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 12.dp),
            reverseLayout = true,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // If state.messages is oldest first, reversing puts the newest at index 0, which
            // reverseLayout draws at the bottom, e.g. [a, b, c] becomes [c, b, a] with a on top.
            // Message ids are the keys, so each id must appear only once in the list.
            items(state.messages.reversed(), key = { it.id }) { message ->
                MessageBubble(message)
            }
        }
    }
}

/**
 * Own messages align to the end side as white text on CoralRose, others to the start side on light
 * grey. Each bubble is capped at 280 dp, so long text wraps inside it.
 */
@Composable
private fun MessageBubble(message: Message) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (message.isMine) Alignment.End else Alignment.Start
    ) {
        Text(
            message.text,
            color = if (message.isMine) Color.White else Color(0xFF1E293B),
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (message.isMine) CoralRose else Color(0xFFF1F5F9))
                .padding(horizontal = 14.dp, vertical = 8.dp)
        )
        // timestamp is read as epoch milliseconds and shown as 24-hour time in the default time
        // zone, e.g. 14:05, with no date.
        Text(
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(message.timestamp)),
            fontSize = 10.sp,
            color = Color.Gray
        )
    }
}
