/*
 * Defines the account and profile contract: login, registration and logout, profile and photo
 * edits, report and block actions, onboarding, and phone OTP sign-in. Most calls are suspend
 * functions returning Result, while the current user is offered both as a Flow and as a plain
 * read. Several request and response types come from the data remote package rather than the
 * domain model.
 */
package com.talrabex.app.domain.repository

import com.talrabex.app.data.remote.OnboardingMetaResponse
import com.talrabex.app.data.remote.OnboardingSaveRequest
import com.talrabex.app.data.remote.PhoneConfigResponse
import com.talrabex.app.data.remote.PhoneOtpResponse
import com.talrabex.app.data.remote.ProfileEditDataResponse
import com.talrabex.app.data.remote.UpdateProfileRequest
import com.talrabex.app.domain.model.Coordinates
import com.talrabex.app.domain.model.User
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    fun getCurrentUserStream(): Flow<User?>
    /**
     * Non-suspending counterpart to the stream above; the result is nullable, so callers must
     * handle having no user.
     */
    fun getCurrentUser(): User?
    suspend fun loadCurrentUser(): Result<User>
    suspend fun login(email: String, password: String): Result<User>
    /**
     * Only name and password lack defaults; every other field defaults to null so callers pass
     * just what they have.
     */
    suspend fun register(
        name: String,
        email: String? = null,
        password: String,
        gender: String? = null,
        lookingFor: List<String>? = null,
        city: String? = null,
        birthdate: String? = null,
        bio: String? = null,
        relationshipGoal: String? = null,
        height: Int? = null,
        occupation: String? = null,
        interests: List<String>? = null,
        photoBase64: String? = null,
        photosBase64: List<String>? = null,
        phone: String? = null,
        verificationCode: String? = null
    ): Result<User>
    suspend fun logout(): Result<Unit>
    suspend fun getUserById(userId: String): Result<User>
    suspend fun updateLocation(coordinates: Coordinates): Result<Unit>
    suspend fun updateProfile(request: UpdateProfileRequest): Result<User>
    suspend fun uploadProfilePhoto(photoBase64: String, isPrivate: Boolean = false): Result<User>
    suspend fun deleteProfilePhoto(photoId: Long): Result<User>
    suspend fun setPrimaryPhoto(photoId: Long): Result<User>
    suspend fun togglePhotoPrivacy(photoId: Long): Result<User>
    suspend fun updateUserProfile(user: User): Result<User>
    /**
     * This and the next are plain, non-suspending functions without Result, so they can be called
     * outside a coroutine.
     */
    fun updateUserCoins(coins: Int)
    fun updateVipStatus(isVip: Boolean, vipUntil: String? = null)
    suspend fun reportUser(userId: String, reason: String, details: String? = null): Result<String>
    suspend fun blockUser(userId: String, reason: String, details: String? = null): Result<String>
    suspend fun unblockUser(userId: String): Result<String>
    suspend fun toggleIncognito(enabled: Boolean? = null): Result<Boolean>
    suspend fun getProfileEditData(): Result<ProfileEditDataResponse>
    suspend fun getOnboardingMeta(): Result<OnboardingMetaResponse>
    suspend fun submitOnboarding(request: OnboardingSaveRequest): Result<User>
    /**
     * The country code defaults to "UA" when omitted.
     */
    suspend fun sendPhoneOtp(phone: String, countryCode: String = "UA"): Result<PhoneOtpResponse>
    suspend fun verifyPhoneOtp(phone: String, code: String, name: String? = null): Result<User>
    suspend fun getPhoneConfig(): Result<PhoneConfigResponse>
}
