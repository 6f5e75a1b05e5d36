/*
 * Serializable gift catalog payload; each field has a default, so keys missing from the input
 * decode to those defaults.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftCatalogResponse(
    val status: String = "success",
    val gifts: List<Gift> = emptyList(),
    val categories: Map<String, String> = emptyMap(),
    val user_coins: Int = 0
)
