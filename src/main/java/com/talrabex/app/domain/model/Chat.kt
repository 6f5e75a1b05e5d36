/*
 * Serializable summary of one chat: participant, optional last message, unread count, typing flag.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding.
 */
@Serializable
data class Chat(
    val id: String,
    val participant: User,
    val lastMessage: Message? = null,
    val unreadCount: Int = 0,
    val isTyping: Boolean = false
)
