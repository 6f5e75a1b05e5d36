package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Request body for blocking a user.
 */
@Serializable
data class BlockUserRequest(
    val reason: String,
    val details: String? = null
)
