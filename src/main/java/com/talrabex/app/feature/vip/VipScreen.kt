package com.talrabex.app.feature.vip

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun VipScreen(initialTabRoute: String, onBack: () -> Unit) {
}
