package com.talrabex.app.feature.onboarding

import androidx.compose.foundation.pager.PagerState

// Animates the pager to the page after the current one.
internal suspend fun PagerState.scrollToNextPage() {
    // On the last page the target is past the end; the pager clamps it to the last page.
    animateScrollToPage(currentPage + 1)
}
