package com.talrabex.app.feature.auth

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun AuthScreen(onAuthenticated: () -> Unit) {
}
