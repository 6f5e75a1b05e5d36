package com.talrabex.app.feature.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.sound.SoundManager
import com.talrabex.app.domain.repository.ChatRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Chat ViewModel.
 * Handles both the chat list screen and the conversation screen.
 */
class ChatViewModel(
    private val repository: ChatRepository = AppContainer.chatRepository,
) : ViewModel() {

    // ── Chat List state ───────────────────────────────────────────────────────
    private val _listState = MutableStateFlow(ChatListUiState(isLoading = true))
    val listState: StateFlow<ChatListUiState> = _listState.asStateFlow()

    // ── Conversation state ────────────────────────────────────────────────────
    private val _conversationState = MutableStateFlow(ChatConversationUiState())
    val conversationState: StateFlow<ChatConversationUiState> = _conversationState.asStateFlow()

    private var activeChatId: String? = null
    private var chatJob: Job? = null

    init {
        // Load chat list
        loadChats()
    }

    /**
     * The collect never returns by itself, so this coroutine lives as long as viewModelScope.
     */
    private fun loadChats() {
        viewModelScope.launch {
            repository.getChatsStream().collect { chats ->
                _listState.update { it.copy(chats = chats, isLoading = false) }
            }
        }
    }

    /**
     * Open a chat by chatId or by the participant's user ID.
     * Resolves the chat via get-or-create, then starts the messages stream.
     */
    fun openConversation(chatId: String) {
        // Cancelling the previous job stops the old message stream; otherwise two streams would
        // write into the same conversation state.
        chatJob?.cancel()
        chatJob = viewModelScope.launch {
            _conversationState.update { it.copy(isLoading = true) }

            // ── Step 1: Try to get participant from cached chat list ──────────
            val cachedChat = _listState.value.chats.firstOrNull {
                // The argument may be a chat ID or a participant's user ID, so either match
                // selects the cached chat.
                it.id == chatId || it.participant.id == chatId
            }
            // Filling the header from the cache shows it before the repository call returns; Step
            // 3 then overwrites it when resolution succeeds.
            if (cachedChat != null) {
                activeChatId = cachedChat.id
                _conversationState.update {
                    it.copy(
                        participantId = cachedChat.participant.id,
                        participantName = cachedChat.participant.name,
                        participantPhoto = cachedChat.participant.photos.firstOrNull(),
                        isOnline = cachedChat.participant.isOnline,
                        isParticipantTyping = cachedChat.isTyping,
                        isLoading = false
                    )
                }
            }

            // ── Step 2: Resolve chat ID via repository ────────────────────────
            val resolvedChat = repository.getOrCreateChat(chatId).getOrNull()
            // Falls back to the cached chat ID and then to the raw argument, so a failed
            // get-or-create still streams messages for a usable ID.
            val targetChatId = resolvedChat?.id ?: cachedChat?.id ?: chatId
            activeChatId = targetChatId

            // ── Step 3: Update conversation header with resolved participant ──
            if (resolvedChat != null) {
                _conversationState.update {
                    it.copy(
                        participantId = resolvedChat.participant.id,
                        participantName = resolvedChat.participant.name,
                        participantPhoto = resolvedChat.participant.photos.firstOrNull(),
                        isOnline = resolvedChat.participant.isOnline,
                        isParticipantTyping = resolvedChat.isTyping,
                        isLoading = false
                    )
                }
            }

            // ── Step 4: Mark as read and start messages stream ────────────────
            repository.markAsRead(targetChatId)

            // Play a ping when an incoming message arrives while viewing
            // an open conversation. Compares the incoming list against the
            // previous emission by ID set so we only fire on truly new messages
            // (not on the very first initial load).
            var initialLoadDone = false
            var prevMessageIds: Set<String> = emptySet()

            repository.getMessagesStream(targetChatId).collect { msgs ->
                val currentIds = msgs.map { it.id }.toSet()
                // The first non-empty emission only seeds prevMessageIds, so existing history
                // never plays a sound; an empty first emission leaves this false and the next
                // non-empty one is still treated as initial.
                if (initialLoadDone) {
                    val hasNewIncoming = msgs.any { m ->
                        !m.isMine && m.id !in prevMessageIds
                    }
                    if (hasNewIncoming) {
                        SoundManager.playMessageSound()
                    }
                } else if (msgs.isNotEmpty()) {
                    // Mark initial load done after the first non-empty emission
                    initialLoadDone = true
                }
                // Replaced on every emission, including empty ones, so a message counts as new
                // only against the immediately previous list.
                prevMessageIds = currentIds
                _conversationState.update { it.copy(messages = msgs, isLoading = false) }
            }
        }
    }

    fun sendMessage(chatId: String, text: String) {
        // Blank text is dropped here, and anything sent is trimmed first.
        if (text.isBlank()) return
        // Prefers the chat ID resolved by openConversation, because the caller's ID may be a
        // participant ID.
        val targetChatId = activeChatId ?: chatId
        viewModelScope.launch {
            repository.sendMessage(targetChatId, text.trim())
        }
    }

    fun onTyping() {
        // Typing status is not broadcast; intentionally a no-op.
    }
}
