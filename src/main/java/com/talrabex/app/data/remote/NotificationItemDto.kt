/*
 * Holds one notification decoded by kotlinx.serialization, where id, type, title and message are
 * required.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * An absent icon, link or timestamp becomes null, and an absent is_read becomes false.
 */
@Serializable
data class NotificationItemDto(
    val id: Long,
    val type: String,
    val title: String,
    val message: String,
    val icon: String? = null,
    val link: String? = null,
    val is_read: Boolean = false,
    val timestamp: Long? = null
)
