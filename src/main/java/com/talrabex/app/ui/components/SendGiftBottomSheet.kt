package com.talrabex.app.ui.components

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun SendGiftBottomSheet(recipientUserId: String, recipientName: String, recipientPhotoUrl: String?, onDismiss: () -> Unit) {
}
