package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

// --- Payments ---

@Serializable data class SubmitPaymentResponse(
    val success: Boolean,
    val status: String = "pending",
    val message: String,
)
