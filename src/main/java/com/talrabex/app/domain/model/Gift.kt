/*
 * Serializable gift record priced in coins; image and category label may be missing from
 * serialized input and then default to null.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Gift(
    val id: Long,
    val name: String,
    val icon: String,
    val image: String? = null,
    val price_coins: Int,
    val category: String,
    val category_label: String? = null
)
