/*
 * Serializable result of an incognito toggle; every field has a default, so missing keys still
 * decode.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.User
import kotlinx.serialization.Serializable

@Serializable
data class ToggleIncognitoResponse(
    val status: String = "success",
    val incognito_enabled: Boolean = false,
    val message: String = "",
    val user: User? = null
)
