/*
 * Serializable set of three swipe choices, encoded by constant name.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class SwipeDirection {
    LIKE, DISLIKE, SUPERLIKE
}
