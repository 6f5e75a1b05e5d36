package com.talrabex.app.feature.profile

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun EditProfileScreen(onBack: () -> Unit, onNavigateToVip: () -> Unit) {
}
