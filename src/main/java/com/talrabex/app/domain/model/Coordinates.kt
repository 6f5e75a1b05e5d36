package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

// --- Location ---

@Serializable
data class Coordinates(val latitude: Double, val longitude: Double)
