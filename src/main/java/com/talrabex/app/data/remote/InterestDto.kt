/*
 * Holds one interest record, an integer id plus name, icon and category strings, serialized with
 * kotlinx.serialization.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class InterestDto(
    val id: Int,
    val name: String,
    val icon: String,
    val category: String
)
