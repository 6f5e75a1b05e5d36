/*
 * Follows the finger by adding each drag delta to both card offsets instantly.
 */
package com.talrabex.app.feature.swipe

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun snapCardByDrag(
    offsetX: Animatable<Float, AnimationVector1D>,
    dragAmount: Offset,
    offsetY: Animatable<Float, AnimationVector1D>,
) {
    // Deltas accumulate: x of 10f dragged 5 becomes 15f.
    offsetX.snapTo(
        offsetX.value + dragAmount.x,
    )
    offsetY.snapTo(
        offsetY.value + dragAmount.y,
    )
}
