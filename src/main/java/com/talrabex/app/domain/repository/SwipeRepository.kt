/*
 * Swipe-deck contract: a Flow of candidate users, a refresh optionally filtered by city and
 * maximum distance in kilometres, sending a swipe, and rewinding the last one.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.domain.model.SwipeDirection
import com.talrabex.app.domain.model.SwipeResult
import com.talrabex.app.domain.model.User
import kotlinx.coroutines.flow.Flow

interface SwipeRepository {
    fun getDeckStream(): Flow<List<User>>
    suspend fun refreshDeck(city: String? = null, maxDistanceKm: Int? = null): Result<List<User>>
    suspend fun sendSwipe(targetUser: User, direction: SwipeDirection): Result<SwipeResult>
    suspend fun rewindLastSwipe(): Result<User>
}
