/*
 * Holds the swipe deck screen state in one StateFlow, filled by collecting the repository's deck
 * stream and changed by refresh, swipe, rewind and dialog actions. Init launches the deck
 * collector before the first refresh.
 */
package com.talrabex.app.feature.swipe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.domain.model.SwipeDirection
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.repository.SwipeRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SwipeViewModel(
    private val repository: SwipeRepository = AppContainer.swipeRepository
) : ViewModel() {

    /**
     * Starts in loading so the screen waits until the first deck emission or a failed refresh.
     */
    private val _uiState = MutableStateFlow(SwipeDeckUiState(isLoading = true))
    val uiState: StateFlow<SwipeDeckUiState> = _uiState.asStateFlow()

    init {
        observeDeck()
        loadDeck()
    }

    private fun observeDeck() {
        viewModelScope.launch {
            // Each deck emission also ends the loading state
            repository.getDeckStream().collect { users ->
                _uiState.update { it.copy(deck = users, isLoading = false) }
            }
        }
    }

    /**
     * Null filters are passed on to refreshDeck as they are. On success, loading is cleared by the
     * deck stream emission, not here.
     */
    fun loadDeck(
        city: String? = null,
        maxDistanceKm: Int? = null
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.refreshDeck(city = city, maxDistanceKm = maxDistanceKm)
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * A failed swipe leaves the state unchanged.
     */
    fun onSwipe(user: User, direction: SwipeDirection) {
        viewModelScope.launch {
            val result = repository.sendSwipe(user, direction)
            if (result.isSuccess) {
                val action = result.getOrThrow()
                _uiState.update {
                    // A non-match swipe sets matchedUser to null, which also clears any match
                    // still shown.
                    it.copy(
                        canRewind = true,
                        matchedUser = if (action.isMatch) action.matchUser else null
                    )
                }
            }
        }
    }

    fun rewind() {
        viewModelScope.launch {
            val result = repository.rewindLastSwipe()
            // A success that holds null counts as nothing rewound, so the state is not changed.
            if (result.isSuccess && result.getOrNull() != null) {
                _uiState.update { it.copy(matchedUser = null) }
            }
        }
    }

    /**
     * Updates the state directly, without launching a coroutine.
     */
    fun dismissMatchDialog() {
        _uiState.update { it.copy(matchedUser = null) }
    }
}
