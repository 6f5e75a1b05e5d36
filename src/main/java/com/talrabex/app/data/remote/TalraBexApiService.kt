/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit generates the implementation and
 * turns each suspend call into a request whose relative path, with no leading slash, resolves
 * against the base URL. Every method returns Response<T>, so non-2xx statuses arrive as values
 * rather than exceptions; callers must check isSuccessful and read body() or errorBody()
 * themselves, while transport failures still throw. Bodies and results go through the converter
 * the Retrofit instance was built with. Where a @Query argument is null, Retrofit leaves that
 * parameter out of the URL. A non-null default, such as lastId = 0 in pollNotifications, is still
 * sent as last_id=0.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.domain.model.Chat
import com.talrabex.app.domain.model.Coordinates
import com.talrabex.app.domain.model.GiftCatalogResponse
import com.talrabex.app.domain.model.Message
import com.talrabex.app.domain.model.SendGiftRequest
import com.talrabex.app.domain.model.SendGiftResponse
import com.talrabex.app.domain.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TalraBexApiService {
    // -------- Auth --------
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Login, register and verifyPhoneOtp all yield AuthResponse, so callers can handle the result
     * of any sign-in path in the same way.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    @GET("auth/me")
    suspend fun getMe(): Response<User>

    @POST("auth/logout")
    suspend fun logout(): Response<Unit>

    @GET("auth/phone/config")
    suspend fun getPhoneConfig(): Response<PhoneConfigResponse>

    /**
     * Phone sign-in is a two-step exchange: this call sends the code, and verifyPhoneOtp, not this
     * method, returns the AuthResponse.
     */
    @POST("auth/phone/send-otp")
    suspend fun sendPhoneOtp(@Body request: SendPhoneOtpRequest): Response<PhoneOtpResponse>

    @POST("auth/phone/verify-otp")
    suspend fun verifyPhoneOtp(@Body request: VerifyPhoneOtpRequest): Response<AuthResponse>

    // -------- Feed & Swipes --------
    @GET("users/deck")
    suspend fun getDeck(): Response<List<User>>

    @GET("matches")
    suspend fun getMatches(): Response<List<User>>

    @POST("swipes")
    suspend fun sendSwipe(@Body request: SwipeApiRequest): Response<SwipeApiResponse>

    @POST("swipes/rewind")
    suspend fun rewind(): Response<SwipeRewindResponse>

    @GET("visitors")
    suspend fun getVisitors(): Response<List<ProfileVisitorDto>>

    @GET("users/{id}")
    suspend fun getUserProfile(@Path("id") id: String): Response<User>

    // -------- Chats --------
    @GET("chats")
    suspend fun getChats(): Response<List<Chat>>

    @GET("chats/{chatId}")
    suspend fun getChatDetails(@Path("chatId") chatId: String): Response<Chat>

    @POST("chats/direct")
    suspend fun startDirectChat(@Body request: StartDirectChatRequest): Response<Chat>

    @GET("chats/{chatId}/messages")
    suspend fun getMessages(@Path("chatId") chatId: String): Response<List<Message>>

    /**
     * The chat is chosen by the path segment, not by the body, so the same SendMessageRequest can
     * be posted to any chat.
     */
    @POST("chats/{chatId}/messages")
    suspend fun sendMessage(
        @Path("chatId") chatId: String,
        @Body request: SendMessageRequest
    ): Response<Message>

    // -------- Profile --------
    @GET("profile/edit-data")
    suspend fun getProfileEditData(): Response<ProfileEditDataResponse>

    @POST("profile/update")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): Response<UpdateProfileResponse>

    /**
     * Photo ids are Long while user and chat ids are String; Retrofit converts the number to text
     * when it fills the path.
     */
    @DELETE("profile/photos/{photoId}")
    suspend fun deleteProfilePhoto(@Path("photoId") photoId: Long): Response<PhotoActionResponse>

    @PATCH("profile/photos/{photoId}/primary")
    suspend fun setPrimaryPhoto(@Path("photoId") photoId: Long): Response<PhotoActionResponse>

    @PATCH("profile/photos/{photoId}/toggle-private")
    suspend fun togglePhotoPrivacy(@Path("photoId") photoId: Long): Response<PhotoPrivacyResponse>

    /**
     * The default argument builds a new ToggleIncognitoRequest, so the POST always carries a body
     * even when the caller passes nothing.
     */
    @POST("profile/incognito/toggle")
    suspend fun toggleIncognito(@Body request: ToggleIncognitoRequest = ToggleIncognitoRequest()): Response<ToggleIncognitoResponse>

    @POST("profile/photos/upload")
    suspend fun uploadProfilePhoto(@Body request: UploadProfilePhotoRequest): Response<UploadProfilePhotoResponse>

    // -------- Notifications --------
    @GET("notifications/poll")
    suspend fun pollNotifications(@Query("last_id") lastId: Long = 0): Response<NotificationPollResponse>

    /**
     * Marks a single notification by its numeric id, while markAllNotificationsAsRead takes no
     * arguments and sends no body.
     */
    @POST("notifications/{id}/read")
    suspend fun markNotificationAsRead(@Path("id") id: Long): Response<Unit>

    @POST("notifications/read-all")
    suspend fun markAllNotificationsAsRead(): Response<Unit>

    // -------- Geo --------
    @POST("geo/update-location")
    suspend fun updateLocation(@Body coordinates: Coordinates): Response<Unit>

    /**
     * All four filters default to null and are dropped from the URL when null, so a bare
     * getNearby() sends no query string; each argument that is set adds only its own parameter.
     */
    @GET("users/nearby")
    suspend fun getNearby(
        @Query("city") city: String? = null,
        @Query("min_age") minAge: Int? = null,
        @Query("max_age") maxAge: Int? = null,
        @Query("online_only") onlineOnly: Boolean? = null
    ): Response<List<User>>

    // -------- Shop & Gifts --------
    @GET("gifts/catalog")
    suspend fun getGiftCatalog(): Response<GiftCatalogResponse>

    /**
     * The recipient goes in the path and the gift details go in the body.
     */
    @POST("gifts/{userId}/send")
    suspend fun sendGift(
        @Path("userId") userId: String,
        @Body request: SendGiftRequest
    ): Response<SendGiftResponse>

    @GET("shop/packages")
    suspend fun getShopPackages(): Response<ShopPackagesResponse>

    @POST("shop/purchase")
    suspend fun purchasePackage(@Body request: PurchasePackageRequest): Response<PurchasePackageResponse>

    @POST("shop/payment")
    suspend fun submitPayment(@Body request: SubmitPaymentRequest): Response<SubmitPaymentResponse>

    // -------- Onboarding --------
    @GET("meta/onboarding-data")
    suspend fun getOnboardingMeta(): Response<OnboardingMetaResponse>

    @POST("onboarding/store")
    suspend fun submitOnboarding(@Body request: OnboardingSaveRequest): Response<OnboardingSaveResponse>

    // -------- Verification --------
    @GET("verification/status")
    suspend fun getVerificationStatus(
        @Query("gesture_code") gestureCode: String? = null
    ): Response<VerificationStatusResponse>

    /**
     * Unlike getVerificationStatus, whose optional gesture_code query is omitted when null, this
     * call always sends a request body.
     */
    @POST("verification/submit")
    suspend fun submitVerification(
        @Body request: SubmitVerificationRequest
    ): Response<SubmitVerificationResponse>

    // -------- Safety --------
    @POST("users/{userId}/block")
    suspend fun blockUser(
        @Path("userId") userId: String,
        @Body request: BlockUserRequest
    ): Response<SafetyApiResponse>

    /**
     * Unblocking sends no body, unlike blockUser and reportUser, although all three return
     * SafetyApiResponse.
     */
    @POST("users/{userId}/unblock")
    suspend fun unblockUser(@Path("userId") userId: String): Response<SafetyApiResponse>

    @POST("users/{userId}/report")
    suspend fun reportUser(
        @Path("userId") userId: String,
        @Body request: ReportUserRequest
    ): Response<SafetyApiResponse>
}
