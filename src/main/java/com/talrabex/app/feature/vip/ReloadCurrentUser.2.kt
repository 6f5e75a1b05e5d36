package com.talrabex.app.feature.vip

import com.talrabex.app.core.di.AppContainer

/**
 * Refreshes the shared current user through AppContainer; callers pass no repository.
 */
suspend fun reloadCurrentUser() {
    AppContainer.userRepository.loadCurrentUser()
}
