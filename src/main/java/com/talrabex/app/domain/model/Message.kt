package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

/**
 * One chat message; isMine is computed by the server for the user who asks, and timestamp is in
 * epoch milliseconds.
 */
@Serializable
data class Message(
    val id: String,
    val text: String,
    val isMine: Boolean = false,
    val timestamp: Long = 0
)
