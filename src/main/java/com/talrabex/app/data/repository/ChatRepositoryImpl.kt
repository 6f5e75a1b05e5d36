package com.talrabex.app.data.repository

import android.os.SystemClock
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.SendMessageRequest
import com.talrabex.app.data.remote.StartDirectChatRequest
import com.talrabex.app.domain.model.Chat
import com.talrabex.app.domain.model.Message
import com.talrabex.app.domain.repository.ChatRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Chats and messages from the API, cached in memory. Failures of the reads keep the cached
 * lists; the writes report them as a failed Result.
 */
class ChatRepositoryImpl : ChatRepository {

    private val chatsFlow = MutableStateFlow<List<Chat>>(emptyList())
    private val messagesFlow = MutableStateFlow<Map<String, List<Message>>>(emptyMap())

    /**
     * Every new collector first refreshes the list from the server, which is then refreshed every
     * 3 seconds while collected; collectors share that poll, skipping a turn that another just took.
     */
    override fun getChatsStream(): Flow<List<Chat>> = channelFlow {
        refreshChats()
        launch {
            while (isActive) {
                delay(3000)
                if (SystemClock.elapsedRealtime() - lastRefreshAt >= 3000) refreshChats()
            }
        }
        chatsFlow.collect { send(it) }
    }

    /** Refreshes run one at a time, so an older answer never lands after markAsRead of a newer one. */
    private val refreshLock = Mutex()
    private var lastRefreshAt = 0L

    override suspend fun refreshChats() {
        refreshLock.withLock {
            lastRefreshAt = SystemClock.elapsedRealtime()
            try {
                val response = NetworkClient.apiService.getChats()
                response.body()?.takeIf { response.isSuccessful }?.let { chatsFlow.value = it }
            } catch (_: Exception) {
            }
        }
    }

    /** Polls and sends run one at a time, so a poll that began before a send never drops its message. */
    private val messagesLock = Mutex()

    /**
     * Polls the chat's messages every 3 seconds while collected; a sent message shows at once.
     */
    override fun getMessagesStream(chatId: String): Flow<List<Message>> = channelFlow {
        launch {
            while (isActive) {
                messagesLock.withLock {
                    try {
                        val response = NetworkClient.apiService.getMessages(chatId)
                        response.body()?.takeIf { response.isSuccessful }?.let { messages ->
                            messagesFlow.update { it + (chatId to messages) }
                        }
                    } catch (_: Exception) {
                    }
                }
                delay(3000)
            }
        }
        messagesFlow.map { it[chatId] }.filterNotNull().distinctUntilChanged().collect { send(it) }
    }

    override suspend fun sendMessage(chatId: String, text: String): Result<Message> = messagesLock.withLock {
        try {
            val response = NetworkClient.apiService.sendMessage(chatId, SendMessageRequest(content = text))
            val message = response.body()
            if (response.isSuccessful && message != null) {
                messagesFlow.update { it + (chatId to (it[chatId].orEmpty() + message)) }
                Result.success(message)
            } else {
                Result.failure(Exception(response.errorBody()?.string() ?: "Не вдалося надіслати повідомлення"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Local only: the server marks a chat read when its messages are fetched.
     */
    override suspend fun markAsRead(chatId: String) {
        chatsFlow.update { chats -> chats.map { if (it.id == chatId) it.copy(unreadCount = 0) else it } }
    }

    /**
     * The list is refreshed first, then a chat is matched by its id or its participant's id;
     * anything else is taken as a user id and the server gets or creates the direct chat.
     */
    override suspend fun getOrCreateChat(targetIdOrChatId: String): Result<Chat> {
        refreshChats()
        chatsFlow.value.firstOrNull { it.id == targetIdOrChatId || it.participant.id == targetIdOrChatId }
            ?.let { return Result.success(it) }
        return try {
            val response = NetworkClient.apiService.startDirectChat(StartDirectChatRequest(target_user_id = targetIdOrChatId))
            val chat = response.body()
            if (response.isSuccessful && chat != null) {
                chatsFlow.update { chats -> listOf(chat) + chats.filterNot { it.id == chat.id } }
                Result.success(chat)
            } else {
                Result.failure(Exception("Не вдалося відкрити чат"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
