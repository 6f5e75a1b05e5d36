package com.talrabex.app.feature.onboarding

import androidx.compose.runtime.Composable

// SKELETON: replaced by the screen's issue.
@Composable
fun OnboardingScreen(onComplete: () -> Unit) {
}
