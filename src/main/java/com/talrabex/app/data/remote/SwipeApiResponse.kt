/*
 * Serializable swipe reply; matchUser defaults to null, so the payload may omit it.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class SwipeApiResponse(
    val success: Boolean,
    val isMatch: Boolean,
    val matchUser: User? = null
)
