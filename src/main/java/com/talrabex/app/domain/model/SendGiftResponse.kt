/*
 * Serializable reply to sending a gift; absent JSON fields fall back to these defaults.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class SendGiftResponse(
    val status: String = "success",
    val message: String = "",
    val remaining_coins: Int = 0
)
