/*
 * Suspends while the shared user repository reloads the current user.
 */
package com.talrabex.app.feature.vip

import com.talrabex.app.core.di.AppContainer

suspend fun refreshCurrentUserAgain() {
    AppContainer.userRepository.loadCurrentUser()
}
