/*
 * Carries one city's name, region and coordinates through kotlinx.serialization.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Property names double as JSON keys; an absent is_popular decodes as false.
 */
@Serializable
data class CityDto(
    val name: String,
    val region: String,
    val latitude: Double,
    val longitude: Double,
    val is_popular: Boolean = false
)
