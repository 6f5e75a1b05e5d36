package com.talrabex.app.feature.verification

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun VerificationScreen(onBack: () -> Unit) {
}
