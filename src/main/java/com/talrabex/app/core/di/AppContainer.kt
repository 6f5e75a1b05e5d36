/*
 * Hands out one repository per domain interface, each typed by its interface so callers never see
 * the Impl classes. Screens and view models that read these properties instead of constructing
 * repositories share the same in-memory state, such as the chat lists cached by
 * ChatRepositoryImpl.
 */
package com.talrabex.app.core.di

import com.talrabex.app.data.repository.ChatRepositoryImpl
import com.talrabex.app.data.repository.GiftRepositoryImpl
import com.talrabex.app.data.repository.SwipeRepositoryImpl
import com.talrabex.app.data.repository.UserRepositoryImpl
import com.talrabex.app.data.repository.VerificationRepositoryImpl
import com.talrabex.app.data.repository.VipRepositoryImpl
import com.talrabex.app.domain.repository.ChatRepository
import com.talrabex.app.domain.repository.GiftRepository
import com.talrabex.app.domain.repository.SwipeRepository
import com.talrabex.app.domain.repository.UserRepository
import com.talrabex.app.domain.repository.VerificationRepository
import com.talrabex.app.domain.repository.VipRepository

/**
 * The app's single instance of each repository, created on first use.
 */
object AppContainer {
    /**
     * Kotlin's default lazy is synchronized, so two threads that reach a property first at the
     * same moment still get one instance.
     */
    val userRepository: UserRepository by lazy { UserRepositoryImpl() }
    val swipeRepository: SwipeRepository by lazy { SwipeRepositoryImpl() }
    val chatRepository: ChatRepository by lazy { ChatRepositoryImpl() }
    val giftRepository: GiftRepository by lazy { GiftRepositoryImpl() }
    val vipRepository: VipRepository by lazy { VipRepositoryImpl() }
    val verificationRepository: VerificationRepository by lazy { VerificationRepositoryImpl() }
}
