package com.talrabex.app.ui.components

import android.content.Context
import android.net.Uri
import android.util.Base64

/**
 * Reads the picked file as base64 without line breaks; null when it can't be read.
 */
fun uriToBase64(context: Context, uri: Uri): String? = try {
    context.contentResolver.openInputStream(uri)?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
} catch (_: Exception) {
    null
}
