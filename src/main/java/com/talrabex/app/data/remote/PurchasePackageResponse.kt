/*
 * Package purchase result with coins and VIP state; an absent vip_until decodes as null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PurchasePackageResponse(
    val success: Boolean,
    val message: String,
    val coins: Int,
    val is_vip: Boolean,
    val vip_until: String? = null
)
