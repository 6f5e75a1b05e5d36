/*
 * Report body: a required reason plus optional details, which default to null.
 */
package com.talrabex.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReportUserRequest(
    val reason: String,
    val details: String? = null
)
