/*
 * Shop VIP and coin packages plus bank details; absent JSON keys decode to empty lists or null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ShopPackagesResponse(
    val vip_packages: List<ShopPackageDto> = emptyList(),
    val coin_packages: List<ShopPackageDto> = emptyList(),
    val bank_details: BankDetailsDto? = null
)
