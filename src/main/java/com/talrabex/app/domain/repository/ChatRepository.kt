/*
 * Defines the chat data contract: Flow streams of the chat list and of one chat's messages, plus
 * suspend calls to refresh, send, mark read and open chats.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.domain.model.Chat
import com.talrabex.app.domain.model.Message
import kotlinx.coroutines.flow.Flow

interface ChatRepository {
    fun getChatsStream(): Flow<List<Chat>>
    fun getMessagesStream(chatId: String): Flow<List<Message>>
    suspend fun refreshChats()
    suspend fun sendMessage(chatId: String, text: String): Result<Message>
    suspend fun markAsRead(chatId: String)
    suspend fun getOrCreateChat(targetIdOrChatId: String): Result<Chat>
}
