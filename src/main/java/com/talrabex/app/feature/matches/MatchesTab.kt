package com.talrabex.app.feature.matches

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun MatchesScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
}
