/*
 * Fetches a user by id and writes it into the given state only on success; a failure leaves the
 * previous value unchanged.
 */
package com.talrabex.app.feature.profile

import androidx.compose.runtime.MutableState

import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.repository.UserRepository

internal suspend fun loadUser(
    repository: UserRepository,
    userId: String,
    userState: MutableState<User>,
) {
    repository.getUserById(userId).onSuccess { userState.value = it }
}
