/*
 * Holds the serializable body of a payment-proof submission.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Only the base64 proof is required; package_id, sku and admin_notes default to null.
 */
@Serializable data class SubmitPaymentRequest(
    val package_id: Int? = null,
    val sku: String? = null,
    val payment_proof_base64: String,
    val admin_notes: String? = null,
)
