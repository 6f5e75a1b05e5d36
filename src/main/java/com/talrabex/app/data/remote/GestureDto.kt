/*
 * Holds one gesture record whose four string fields, all required, are serialized with
 * kotlinx.serialization.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class GestureDto(
    val code: String,
    val title: String,
    val description: String,
    val icon : String
)
