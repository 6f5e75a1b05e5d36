/*
 * Serializable request body whose only field is the message text.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val content: String
)
