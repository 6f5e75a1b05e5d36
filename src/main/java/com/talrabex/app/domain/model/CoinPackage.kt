package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

// --- Coin packages ---

@Serializable
data class CoinPackage(
    val id: String,
    val sku: String,
    val title: String,
    val coins: Int,
    val priceText: String,
    val bonusText: String? = null,
    val badge: String? = null,
    val isPopular: Boolean = false,
    val description: String = "",
)
