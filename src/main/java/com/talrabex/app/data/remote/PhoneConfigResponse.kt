/*
 * Serializable phone configuration; every field has a default, so a reply missing any key still
 * decodes, and the snake_case names are the JSON keys.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PhoneConfigResponse(
    val enabled: Boolean = true,
    val provider: String = "telegram",
    val bot_username: String = "SampleApp_bot",
    val bot_url: String = "https://t.me/SampleApp_bot",
    val default_country: String = "UA",
    val cooldown: Int = 60
)
