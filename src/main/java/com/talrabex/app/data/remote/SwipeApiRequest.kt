/*
 * Serializable request body carrying a swipe's target user id and its type.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SwipeApiRequest(
    val target_user_id: String,
    val type: String
)
