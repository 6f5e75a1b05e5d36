/*
 * Defines four serializable goal values, which kotlinx.serialization encodes by their constant
 * names by default.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class DatingGoal {
    SERIOUS_RELATIONSHIP, DATING, FRIENDSHIP, TRAVEL
}
