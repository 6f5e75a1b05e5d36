/*
 * Serializable reply to an onboarding save: a success flag, message text and a User.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class OnboardingSaveResponse(
    val success: Boolean,
    val message: String,
    val user: User
)
