/*
 * Holds the chat list and its loading flag, empty and idle by default.
 */
package com.talrabex.app.feature.chat

import com.talrabex.app.domain.model.Chat

data class ChatListUiState(
    val chats: List<Chat> = emptyList(),
    val isLoading: Boolean = false
)
