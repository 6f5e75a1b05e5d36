/*
 * Serializable match holding a User; an omitted matchedAt takes the current time when the object
 * is built or decoded.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Match(
    val id: String,
    val user: User,
    val matchedAt: Long = System.currentTimeMillis(),
    val isNew: Boolean = true
)
