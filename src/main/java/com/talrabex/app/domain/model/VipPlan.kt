/*
 * Serializable immutable record of one VIP plan's ids, length in months and display text.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Omitted discountBadge and isPopular decode to null and false.
 */
@Serializable
data class VipPlan(
    val id: String,
    val sku: String,
    val title: String,
    val durationMonths: Int,
    val priceText: String,
    val discountBadge: String? = null,
    val isPopular: Boolean = false,
)
