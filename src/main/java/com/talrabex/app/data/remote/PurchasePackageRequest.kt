package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

// ─── Package purchase ───

@Serializable
data class PurchasePackageRequest(
    val package_id: Int? = null,
    val sku: String? = null
)
