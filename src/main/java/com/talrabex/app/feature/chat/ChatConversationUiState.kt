/*
 * Holds one chat screen's participant, typing and online flags, messages and loading flag;
 * defaults start it empty and online.
 */
package com.talrabex.app.feature.chat

import com.talrabex.app.domain.model.Message

data class ChatConversationUiState(
    val participantId: String = "",
    val participantName: String = "",
    val participantPhoto: String? = null,
    val isOnline: Boolean = true,
    val isParticipantTyping: Boolean = false,
    val messages: List<Message> = emptyList(),
    val isLoading: Boolean = false
)
