/*
 * Top-level composable lambdas for the chat list header: a bold title, a top app bar that reuses
 * the title lambda as its title slot, and a small VIP badge. As top-level vals, each lambda is
 * created once and can be shared as a slot.
 */
package com.talrabex.app.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared composable lambdas of the chat list screen.
 */
internal val titleLambda: @Composable () -> Unit = {
    Text(
        "Повідомлення",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * TopAppBar is experimental in Material3, so this opt-in is needed for the call to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val topAppBarLambda: @Composable () -> Unit = {
    TopAppBar(title = titleLambda)
}

/**
 * The badge colour is a fixed ARGB value, not a theme colour, so it does not follow theme changes.
 */
internal val vipLambda: @Composable () -> Unit = {
    Text(
        "👑 VIP",
        color = Color(0xFFB45309),
        fontSize = 10.sp,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
    )
}
