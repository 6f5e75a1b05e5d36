/*
 * Resolves a finished drag into a swipe result from the card's offsets, animating before reporting
 * it.
 */
package com.talrabex.app.feature.swipe

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import com.talrabex.app.domain.model.SwipeDirection

// Flings the card off-screen when a threshold is crossed, otherwise springs it back to the center.
suspend fun animateSwipe(
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
    swipeThreshold: Float,
    screenWidthPx: Float,
    onSwiped: (SwipeDirection) -> Unit,
) {
    // Horizontal wins: with threshold 100, x 150 and y -150 give LIKE.
    if (offsetX.value > swipeThreshold) {
        offsetX.animateTo(screenWidthPx, spring(stiffness = 200f))
        // Called after the fling ends, as animateTo suspends until done.
        onSwiped(SwipeDirection.LIKE)
    } else if (offsetX.value < -swipeThreshold) {
        offsetX.animateTo(-screenWidthPx, spring(stiffness = 200f))
        onSwiped(SwipeDirection.DISLIKE)
    } else if (offsetY.value < -swipeThreshold) {
        // Only upward drags count; distance reuses screen width.
        offsetY.animateTo(-screenWidthPx, spring(stiffness = 200f))
        onSwiped(SwipeDirection.SUPERLIKE)
    } else {
        // No callback; x settles fully before y starts.
        offsetX.animateTo(0f, spring(dampingRatio = 0.5f))
        offsetY.animateTo(0f, spring(dampingRatio = 0.5f))
    }
}
