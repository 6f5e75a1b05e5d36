package com.talrabex.app.feature.swipe

import com.talrabex.app.domain.model.User

/** UI state for the Swipe deck screen. */
data class SwipeDeckUiState(
    val deck: List<User> = emptyList(),
    val isLoading: Boolean = false,
    val canRewind: Boolean = false,
    val matchedUser: User? = null,
    val errorMessage: String? = null,
)
