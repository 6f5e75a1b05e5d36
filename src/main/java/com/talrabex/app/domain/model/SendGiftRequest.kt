/*
 * Serializable gift request whose snake_case property names become its JSON keys.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class SendGiftRequest(
    val gift_id: Long,
    val message: String? = null,
    val is_private: Boolean = false
)
