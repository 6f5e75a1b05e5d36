package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * latest_id is the newest notification id the server holds for the user; new_notifications are
 * those after the last_id that was asked for.
 */
@Serializable
data class NotificationPollResponse(
    val latest_id: Long = 0,
    val new_notifications: List<NotificationItemDto> = emptyList()
)
