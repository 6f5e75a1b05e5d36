/*
 * Brand colours and gradients for the app's screens, plus one light Material 3 colour scheme that
 * TalraBexTheme applies to whatever content it wraps.
 */
package com.talrabex.app.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val CoralRose = Color(0xFFF43F5E)
val AmberGold = Color(0xFFF59E0B)
val likeGreen = Color(0xFF10B981)
val dislikeRed = Color(0xFFEF4444)
val superlikeBlue = Color(0xFF3B82F6)

val talraBexPrimaryGradient = Brush.horizontalGradient(listOf(CoralRose, Color(0xFFEC4899)))
val talraBexVipGradient = Brush.linearGradient(listOf(Color(0xFFFDE68A), AmberGold))

/**
 * Only these six roles are set; every other role keeps the lightColorScheme default, and no dark
 * scheme is defined.
 */
private val TalraBexColors = lightColorScheme(
    primary = CoralRose,
    onPrimary = Color.White,
    secondary = AmberGold,
    background = Color(0xFFF8FAFC),
    surface = Color.White,
    onSurface = Color(0xFF1E293B)
)

@Composable
fun TalraBexTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = TalraBexColors, content = content)
}
