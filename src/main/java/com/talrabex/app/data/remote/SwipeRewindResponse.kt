/*
 * Serializable rewind reply; user defaults to null when the payload omits it.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class SwipeRewindResponse(
    val success: Boolean,
    val user: User? = null
)
