/*
 * Holds the title, destination route and icon for one bottom-navigation entry.
 */
package com.talrabex.app.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val title: String,
    val route: String,
    val icon: ImageVector,
)
