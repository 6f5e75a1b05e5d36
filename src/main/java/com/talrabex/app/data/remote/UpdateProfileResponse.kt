/*
 * Serializable reply that requires a User; status and message take their defaults when the JSON
 * omits them.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileResponse(
    val status: String = "success",
    val message: String = "",
    val user: User
)
