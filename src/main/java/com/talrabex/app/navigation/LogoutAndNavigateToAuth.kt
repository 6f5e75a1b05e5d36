package com.talrabex.app.navigation

import androidx.navigation.NavHostController

import com.talrabex.app.core.di.AppContainer

/**
 * Logs out first, then navigates, so the auth screen never appears while a session is still
 * active.
 */
suspend fun logoutAndNavigateToAuth(navController: NavHostController) {
    AppContainer.userRepository.logout()
    // Clear the whole back stack so the user can't navigate back after logging out
    navController.navigate(Screen.Auth.route) {
        popUpTo(0) { inclusive = true }
    }
}
