/*
 * Serializable request body carrying an optional incognito flag; enabled is null when unset.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ToggleIncognitoRequest(
    val enabled: Boolean? = null
)
