package com.talrabex.app.feature.profile

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun ProfileDetailsScreen(userId: String, onBack: () -> Unit, onMessageClick: (String) -> Unit, onEditClick: () -> Unit, onNavigateToVip: () -> Unit) {
}
