package com.talrabex.app.feature.visitors

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun VisitorsScreen(onNavigateToProfile: (String) -> Unit, onNavigateToChat: (String) -> Unit) {
}
