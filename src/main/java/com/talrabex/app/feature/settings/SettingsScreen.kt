package com.talrabex.app.feature.settings

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun SettingsScreen(onBack: () -> Unit, onLogOut: () -> Unit, onNavigateToProfile: () -> Unit, onNavigateToVip: () -> Unit) {
}
