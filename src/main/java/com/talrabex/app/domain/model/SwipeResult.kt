/*
 * Serializable outcome of swiping on a target user; matchUser defaults to null.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class SwipeResult(
    val targetUserId: String,
    val direction: SwipeDirection,
    val isMatch: Boolean,
    val matchUser: User? = null
)
