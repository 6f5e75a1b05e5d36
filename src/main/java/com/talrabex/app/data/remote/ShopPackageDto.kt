/*
 * Serializable shop package record; when absent from input, currency defaults to "UAH", and badge
 * and description default to null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ShopPackageDto(
    val id: Int,
    val sku: String,
    val name: String,
    val type: String,
    val amount: Int,
    val price: Double,
    val currency: String = "UAH",
    val badge: String? = null,
    val description: String? = null
)
