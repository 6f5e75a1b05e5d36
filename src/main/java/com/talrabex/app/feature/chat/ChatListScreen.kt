package com.talrabex.app.feature.chat

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun ChatListScreen(onNavigateToChat: (String) -> Unit) {
}
