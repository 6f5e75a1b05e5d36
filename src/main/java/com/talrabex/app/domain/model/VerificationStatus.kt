/*
 * Serializable set of four verification states, encoded by constant name.
 */
package com.talrabex.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class VerificationStatus {
    UNVERIFIED, PENDING_MODERATION, VERIFIED, REJECTED
}
