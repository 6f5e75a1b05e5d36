/*
 * Carries a deserialized authentication reply; is_new_user and message fall back to defaults when
 * the payload omits them.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val user: User,
    val is_new_user: Boolean = false,
    val message: String? = null
)
