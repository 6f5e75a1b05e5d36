/*
 * Serializable enum listing the three gender values the domain model supports.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class Gender {
    MALE, FEMALE, NON_BINARY
}
