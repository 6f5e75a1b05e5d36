package com.talrabex.app.data.repository

import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.SwipeApiRequest
import com.talrabex.app.domain.model.SwipeDirection
import com.talrabex.app.domain.model.SwipeResult
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.repository.SwipeRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Implementation of the SwipeRepository, wrapping the api (with local profile fallback)
 * and keeping track of the active deck.
 */
class SwipeRepositoryImpl : SwipeRepository {

    // Keep a local copy of the deck so we can rewind visual swipes or modify it.
    private val deckFlow = MutableStateFlow(NetworkClient.getInitialProfiles())
    /**
     * Swiped users in order, last at the end; rewind pops from the end, so the latest swipe comes
     * back first.
     */
    private val swipedHistory = mutableListOf<User>()

    override fun getDeckStream(): Flow<List<User>> = deckFlow.asStateFlow()

    override suspend fun refreshDeck(city: String?, maxDistanceKm: Int?): Result<List<User>> {
        return try {
            // Attempt to fetch users from the API
            val response = NetworkClient.apiService.getDeck()
            // A successful but empty deck is treated like a failure and replaced by the local
            // profiles.
            if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                val serverProfiles = response.body()!!
                deckFlow.value = serverProfiles
                Result.success(serverProfiles)
            } else {
                // Fallback: return local profiles immediately
                val fallback = NetworkClient.getInitialProfiles()
                deckFlow.value = fallback
                Result.success(fallback)
            }
        } catch (e: Exception) {
            // On network failure fall back to the local profiles
            val fallbackProfiles = NetworkClient.getInitialProfiles()
            deckFlow.value = fallbackProfiles
            Result.success(fallbackProfiles)
        }
    }

    override suspend fun sendSwipe(targetUser: User, direction: SwipeDirection): Result<SwipeResult> {
        // Step 1: Update the active deck stream immediately
        val currentList = deckFlow.value.toMutableList()
        // Removal uses User equality and drops only the first equal entry; the user is recorded in
        // history even if absent from the deck.
        currentList.remove(targetUser)
        
        // Push to history stack so we can rewind
        swipedHistory.add(targetUser)
        // The deck is updated before the network call, so the card disappears even when the
        // request fails.
        deckFlow.value = currentList

        val actionString = when (direction) {
            SwipeDirection.LIKE -> "like"
            SwipeDirection.DISLIKE -> "dislike"
            SwipeDirection.SUPERLIKE -> "superlike"
        }

        // Step 2: Hit the server
        var isMatch = false
        var matchUser: User? = null

        try {
            val response = NetworkClient.apiService.sendSwipe(
                SwipeApiRequest(target_user_id = targetUser.id, type = actionString)
            )
            // A rejected or bodiless swipe response leaves isMatch false rather than reporting an
            // error.
            if (response.isSuccessful && response.body() != null) {
                isMatch = response.body()!!.isMatch
                matchUser = response.body()!!.matchUser
            }
        } catch (e: Exception) {
            // Offline: simulate a match for the test profile IDs unless disliked
            isMatch = direction != SwipeDirection.DISLIKE && (targetUser.id == "u_1" || targetUser.id == "u_2")
            matchUser = if (isMatch) targetUser else null
        }

        return Result.success(
            SwipeResult(
                targetUserId = targetUser.id,
                direction = direction,
                isMatch = isMatch,
                matchUser = matchUser
            )
        )
    }

    override suspend fun rewindLastSwipe(): Result<User> {
        // An empty history is a failure, and the server is not contacted.
        if (swipedHistory.isEmpty()) return Result.failure(Exception("Немає свайпу для повернення"))

        // Notify the server; the local rewind happens even if this fails
        try {
            NetworkClient.apiService.rewind()
        } catch (e: Exception) {
        }
        
        // The history entry is removed only after the server call, so a thrown rewind still
        // restores the card locally.
        val lastUser = swipedHistory.removeAt(swipedHistory.lastIndex)
        val currentList = deckFlow.value.toMutableList()
        currentList.add(0, lastUser) // Insert back into the top
        deckFlow.value = currentList
        return Result.success(lastUser)
    }
}
