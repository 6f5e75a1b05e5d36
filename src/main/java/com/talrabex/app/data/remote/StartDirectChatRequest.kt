/*
 * Serializable payload whose single field, target_user_id, is required because it has no default.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class StartDirectChatRequest(val target_user_id: String)
