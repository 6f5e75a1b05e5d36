package com.talrabex.app.feature.nearby

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun NearbyScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
}
