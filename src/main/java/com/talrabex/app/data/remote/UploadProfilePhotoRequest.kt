/*
 * Serializable request whose snake_case property names serve directly as JSON keys; is_private
 * defaults to false.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class UploadProfilePhotoRequest(
    val photo_base64: String,
    val is_private: Boolean = false
)
