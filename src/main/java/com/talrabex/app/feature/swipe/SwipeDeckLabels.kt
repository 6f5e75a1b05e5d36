/*
 * Small composables give fixed text, icon and badge content for the swipe screen's buttons and
 * match title. The RowScope extensions can only be called inside a row's content lambda, such as a
 * Material3 Button's content slot.
 */
package com.talrabex.app.feature.swipe

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrabex.app.R
import com.talrabex.app.core.designsystem.theme.CoralRose

/**
 * RowScope is the receiver, so callers must be inside a row content block.
 */
@Composable
internal fun RowScope.writeFirstButtonText() {
    Text("Написати першим")
}

@Composable
internal fun RowScope.continueSwipingButtonText() {
    Text("Продовжити свайпати")
}

/**
 * Starts from headlineMedium typography and overrides its colour and weight for the match heading.
 */
@Composable
internal fun mutualMatchTitle() {
    Text(
        "🎉 Це взаємно!",
        color = CoralRose,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.headlineMedium
    )
}

/**
 * The content description comes from a string resource, unlike the other labels here, which use
 * literal text.
 */
@Composable
internal fun vipStarIcon() {
    Icon(Icons.Default.Star, contentDescription = stringResource(R.string.vip_title), tint = Color.White)
}

@Composable
internal fun vipBadgeText() {
    // Padding is applied to the text itself, so any background set by the caller encloses it. The
    // colour is a fixed ARGB literal and does not come from the theme.
    Text(
        "👑 VIP",
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        color = Color(0xFFB45309),
        fontSize = 12.sp,
        fontWeight = FontWeight.Black
    )
}

@Composable
internal fun RowScope.refreshProfilesButtonText() {
    Text("Оновити анкеты")
}
