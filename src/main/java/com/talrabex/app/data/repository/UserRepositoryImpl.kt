/*
 * Keeps the signed-in user in one in-memory MutableStateFlow and wraps each API call in a Result.
 * Login, phone-code verification and registration store the token and user id in TokenManager
 * before publishing the returned user, and logout clears both. Profile and photo calls replace the
 * held user with the server's copy on success, while coin, VIP, location and incognito changes
 * copy the held user with one field changed. getCurrentUserStream reads the same flow, so any
 * write reaches its collectors within about 200 ms, and it also polls getMe while a token is
 * present. Most failures become Result.failure with a message from the error body, a JSON field or
 * a fixed text, but getPhoneConfig, logout and updateLocation always report success.
 */
package com.talrabex.app.data.repository

import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.data.remote.BlockUserRequest
import com.talrabex.app.data.remote.LoginRequest
import com.talrabex.app.data.remote.NetworkClient
import com.talrabex.app.data.remote.OnboardingMetaResponse
import com.talrabex.app.data.remote.OnboardingSaveRequest
import com.talrabex.app.data.remote.PhoneConfigResponse
import com.talrabex.app.data.remote.PhoneOtpResponse
import com.talrabex.app.data.remote.ProfileEditDataResponse
import com.talrabex.app.data.remote.RegisterRequest
import com.talrabex.app.data.remote.ReportUserRequest
import com.talrabex.app.data.remote.SendPhoneOtpRequest
import com.talrabex.app.data.remote.ToggleIncognitoRequest
import com.talrabex.app.data.remote.UpdateProfileRequest
import com.talrabex.app.data.remote.UploadProfilePhotoRequest
import com.talrabex.app.data.remote.VerifyPhoneOtpRequest
import com.talrabex.app.domain.model.Coordinates
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.repository.UserRepository
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

/**
 * UserRepository backed by the API; the current user is held in a StateFlow.
 */
class UserRepositoryImpl : UserRepository {

    /**
     * The one shared copy of the current user, where null means none is loaded or the user signed
     * out. getCurrentUser reads it directly and the stream compares against it. Because it is a
     * StateFlow, assigning a value equal to the current one notifies nobody.
     */
    private val currentUserFlow = MutableStateFlow<User?>(null)

    /**
     * A cold flow, so each collector runs its own loop and its own getMe polling. Two collectors
     * therefore double the requests. The flow ends only when the collecting coroutine is
     * cancelled, either at an isActive check or when delay throws on cancellation.
     */
    override fun getCurrentUserStream(): Flow<User?> = flow {
        // 1. Emit current value immediately
        emit(currentUserFlow.value)

        // Kept separately for each collector and compared with !=, so a write of an equal user
        // (for example the same poll result twice) emits nothing.
        var lastEmitted = currentUserFlow.value
        
        // 2. Poll API periodically and check Flow changes
        while (currentCoroutineContext().isActive) {
            // Check if Flow value changed meanwhile (e.g. by updateUserCoins)
            if (currentUserFlow.value != lastEmitted) {
                lastEmitted = currentUserFlow.value
                // Emits the value that was just read rather than reading the flow again, so what
                // is emitted and what is remembered as lastEmitted stay the same even if another
                // write lands in between.
                emit(lastEmitted)
            }

            // Sync with server roughly every 3.5 seconds
            if (TokenManager.isAuthenticated()) {
                // Any failure of the poll, whether network or parsing, is swallowed so the stream
                // never ends with an error. Collectors keep the last value and the next cycle
                // retries. The emit stays outside the try, so what a collector throws reaches it.
                val user = try {
                    val response = NetworkClient.apiService.getMe()
                    if (response.isSuccessful) response.body() else null
                } catch (_: Exception) { null }
                if (user != null) {
                    // Writing the polled user into the shared flow lets getCurrentUser and other
                    // collectors see it too. A local edit such as updateUserCoins made before this
                    // poll returns is replaced by the server's copy.
                    currentUserFlow.value = user
                    if (user != lastEmitted) {
                        lastEmitted = user
                        emit(lastEmitted)
                    }
                }
            }

            // Wait for 3.5 seconds checking Flow value changes every 200ms
            val delayStart = System.currentTimeMillis()
            // The wait is bounded by elapsed wall-clock time, not by a count, so with 200 ms
            // pauses each 3.5 s window runs about 17 to 18 checks. This is how local writes reach
            // collectors quickly between polls.
            while (System.currentTimeMillis() - delayStart < 3500 && currentCoroutineContext().isActive) {
                if (currentUserFlow.value != lastEmitted) {
                    lastEmitted = currentUserFlow.value
                    emit(lastEmitted)
                }
                // delay suspends instead of blocking the thread, and it is also the point where
                // cancellation ends the flow.
                delay(200)
            }
        }
    }

    /**
     * A snapshot of the held user with no network call, and null before any sign-in or load.
     */
    override fun getCurrentUser(): User? = currentUserFlow.value

    override suspend fun login(email: String, password: String): Result<User> {
        return try {
            // The email is trimmed but the password is sent exactly as typed, so spaces at either
            // end of the password count.
            val loginRequest = LoginRequest(email = email.trim(), password = password)
            val response = NetworkClient.apiService.login(loginRequest)
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                // Save global state
                TokenManager.setToken(authResponse.token)
                TokenManager.setUserId(authResponse.user.id)
                // The token and user id are saved before the user is published. A collector
                // reacting to the new user therefore finds TokenManager authenticated, and the
                // stream's next cycle starts polling getMe.
                currentUserFlow.value = authResponse.user
                Result.success(authResponse.user)
            } else {
                val errorMsg = response.errorBody()?.string() ?: "Помилка авторизації"
                val customMsg = when {
                    // A 422 or 401 status, or a body mentioning "email" in any case, gives the
                    // wrong-credentials text. For example, a 500 with body "{}" gets the
                    // server-error text. With no error body, errorMsg is the fixed fallback, so
                    // only the status code decides.
                    errorMsg.contains("email", ignoreCase = true) || response.code() == 422 || response.code() == 401 -> "Невірний email або пароль"
                    else -> "Помилка сервера. Спробуйте ще раз."
                }
                Result.failure(Exception(customMsg))
            }
        } catch (e: Exception) {
            // Any exception thrown inside the try, including transport errors, becomes a
            // connection-error failure that carries the exception's localized message.
            Result.failure(Exception("Помилка підключення до сервера: ${e.localizedMessage}"))
        }
    }

    override suspend fun sendPhoneOtp(phone: String, countryCode: String): Result<PhoneOtpResponse> {
        return try {
            // The phone number is trimmed, while the country code is sent as given.
            val response = NetworkClient.apiService.sendPhoneOtp(SendPhoneOtpRequest(phone = phone.trim(), country_code = countryCode))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                val raw = response.errorBody()?.string()
                val message = try {
                    // A missing body is parsed as "{}", and a missing "message" field yields the
                    // first fallback. A body that is not JSON throws, which picks the second,
                    // different fixed text.
                    JSONObject(raw ?: "{}").optString("message", "Помилка надсилання коду")
                } catch (_: Exception) {
                    "Помилка надсилання перевірочного коду"
                }
                Result.failure(Exception(message))
            }
        } catch (e: Exception) {
            Result.failure(Exception("Помилка підключення до сервера: ${e.localizedMessage}"))
        }
    }

    override suspend fun verifyPhoneOtp(phone: String, code: String, name: String?): Result<User> {
        return try {
            // The code and the optional name are trimmed like the phone. On success the token,
            // user id and user are stored in the same order as in login.
            val response = NetworkClient.apiService.verifyPhoneOtp(
                VerifyPhoneOtpRequest(phone = phone.trim(), code = code.trim(), name = name?.trim())
            )
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                TokenManager.setToken(authResponse.token)
                TokenManager.setUserId(authResponse.user.id)
                currentUserFlow.value = authResponse.user
                Result.success(authResponse.user)
            } else {
                val raw = response.errorBody()?.string()
                val message = try {
                    JSONObject(raw ?: "{}").optString("message", "Невірний перевірочний код")
                } catch (_: Exception) {
                    "Невірний або застарілий перевірочний код"
                }
                Result.failure(Exception(message))
            }
        } catch (e: Exception) {
            Result.failure(Exception("Помилка підключення до сервера: ${e.localizedMessage}"))
        }
    }

    override suspend fun getPhoneConfig(): Result<PhoneConfigResponse> {
        return try {
            val response = NetworkClient.apiService.getPhoneConfig()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                // This method never returns failure. A non-success response or an exception yields
                // a default-constructed PhoneConfigResponse, so callers cannot tell the server's
                // config from the defaults.
                Result.success(PhoneConfigResponse())
            }
        } catch (_: Exception) {
            Result.success(PhoneConfigResponse())
        }
    }

    override suspend fun register(
        name: String,
        email: String?,
        password: String,
        gender: String?,
        lookingFor: List<String>?,
        city: String?,
        birthdate: String?,
        bio: String?,
        relationshipGoal: String?,
        height: Int?,
        occupation: String?,
        interests: List<String>?,
        photoBase64: String?,
        photosBase64: List<String>?,
        phone: String?,
        verificationCode: String?
    ): Result<User> {
        return try {
            // Email, phone and verification code are trimmed and turned into null when blank, so "
            // " is sent as null. The name is trimmed but kept even if empty, and the password is
            // left untouched.
            val registerRequest = RegisterRequest(
                name = name.trim(),
                email = email?.trim()?.takeIf { it.isNotBlank() },
                phone = phone?.trim()?.takeIf { it.isNotBlank() },
                verification_code = verificationCode?.trim()?.takeIf { it.isNotBlank() },
                password = password,
                gender = gender,
                looking_for = lookingFor,
                city = city,
                birthdate = birthdate,
                bio = bio,
                relationship_goal = relationshipGoal,
                height = height,
                occupation = occupation,
                interests = interests,
                photo_base64 = photoBase64,
                photos_base64 = photosBase64
            )
            val response = NetworkClient.apiService.register(registerRequest)
            if (response.isSuccessful && response.body() != null) {
                val authResponse = response.body()!!
                // Save global state
                TokenManager.setToken(authResponse.token)
                TokenManager.setUserId(authResponse.user.id)
                currentUserFlow.value = authResponse.user
                Result.success(authResponse.user)
            } else {
                // When there is no error body, errorMsg becomes this fixed text. It is not JSON,
                // so the catch branch runs, matches no keyword and returns the generic
                // profile-creation message.
                val errorMsg = response.errorBody()?.string() ?: "Помилка реєстрації"
                val customMsg = try {
                    val json = JSONObject(errorMsg)
                    // Check if errors object exists (e.g. validation failed)
                    val errorsObj = json.optJSONObject("errors")
                    if (errorsObj != null) {
                        // Only the first key in the errors object's iteration order is used, and
                        // only its first message is shown. An empty errors object makes next()
                        // throw, which sends control to the keyword matching below.
                        val firstKey = errorsObj.keys().next()
                        val firstErrorArray = errorsObj.optJSONArray(firstKey)
                        if (firstErrorArray != null && firstErrorArray.length() > 0) {
                            firstErrorArray.getString(0) // Display the specific field error message
                        } else {
                            json.optString("message", "Помилка створення профілю")
                        }
                    } else {
                        json.optString("message", "Помилка створення профілю")
                    }
                } catch (_: Exception) {
                    // Reached only when the error body is not valid JSON. The checks run in order,
                    // so a body containing both "email" and "phone" is reported as an email
                    // conflict; only the age message itself counts as the age restriction.
                    when {
                        // This keyword check is case-sensitive. For example, the non-JSON body
                        // "phone unique" produces the email-conflict message, because this branch
                        // is checked first.
                        errorMsg.contains("unique") || errorMsg.contains("email") -> "Користувач з таким email вже існує"
                        errorMsg.contains("phone") -> "Користувач з таким номером вже існує"
                        errorMsg.contains("Реєстрація доступна") -> "Реєстрація доступна лише особам старше 18 років"
                        else -> "Помилка створення профілю"
                    }
                }
                Result.failure(Exception(customMsg))
            }
        } catch (e: Exception) {
            Result.failure(Exception("Не вдалося зареєструватися: ${e.localizedMessage}"))
        }
    }

    /**
     * The server call's status and any exception are both ignored. Local state is always cleared
     * and the result is always success, so a user can sign out while offline.
     */
    override suspend fun logout(): Result<Unit> {
        try {
            NetworkClient.apiService.logout()
        } catch (_: Exception) {
        }
        // The token is cleared before the user is nulled, so the stream's next cycle sees no
        // authentication and stops calling getMe.
        TokenManager.clear()
        currentUserFlow.value = null
        return Result.success(Unit)
    }

    override suspend fun loadCurrentUser(): Result<User> {
        if (!TokenManager.isAuthenticated()) {
            // Without a token the held user is also cleared, so later getCurrentUser calls agree
            // with the failure.
            currentUserFlow.value = null
            return Result.failure(Exception("Користувач не авторизований"))
        }
        return try {
            val response = NetworkClient.apiService.getMe()
            if (response.isSuccessful && response.body() != null) {
                val user = response.body()!!
                currentUserFlow.value = user
                Result.success(user)
            } else {
                // A non-success response falls back to the held user and still reports success.
                // For example, a 500 while a user is cached returns success with that cached user;
                // failure happens only when nothing is cached.
                val fallback = currentUserFlow.value
                if (fallback != null) {
                    Result.success(fallback)
                } else {
                    Result.failure(Exception("Не вдалося завантажити профіль"))
                }
            }
        } catch (e: Exception) {
            // Exceptions follow the same rule: the cached user means success, and no cached user
            // means a connection failure.
            val fallback = currentUserFlow.value
            if (fallback != null) {
                Result.success(fallback)
            } else {
                Result.failure(Exception("Помилка підключення до сервера"))
            }
        }
    }

    override suspend fun updateLocation(coordinates: Coordinates): Result<Unit> {
        try {
            // Only an exception counts as failure here, and the response status is not checked. So
            // the local coordinates are updated even when the server answered with an error, while
            // an exception skips the local update. Every path returns success.
            NetworkClient.apiService.updateLocation(coordinates)
        } catch (_: Exception) {
            // Failures of the location update are ignored
            return Result.success(Unit)
        }
        
        // Update local flow coordinates
        try {
            val current = currentUserFlow.value
            if (current != null) {
                currentUserFlow.value = current.copy(coordinates = coordinates)
            }
            return Result.success(Unit)
        } catch (_: Exception) {
        }
        return Result.success(Unit)
    }

    override suspend fun updateUserProfile(user: User): Result<User> {
        // This is a local update only, with no request to the server. It replaces the held user
        // outright.
        currentUserFlow.value = user
        return Result.success(user)
    }

    override suspend fun getUserById(userId: String): Result<User> {
        try {
            val response = NetworkClient.apiService.getUserProfile(userId)
            if (response.isSuccessful && response.body() != null) {
                return Result.success(response.body()!!)
            }
        } catch (_: Exception) {
        }

        // Fall back to the initial profiles, then to the current user when that is the one asked for
        val found = NetworkClient.getInitialProfiles().find { it.id == userId }
        // The fallbacks are tried in order: the remote profile, then the initial profiles list,
        // then the held user but only when its id matches. Anything else is a not-found failure.
        return found?.let { Result.success(it) } ?: run {
            currentUserFlow.value?.takeIf { it.id == userId }?.let {
                Result.success(it)
            } ?: Result.failure(Exception("Користувача не знайдено"))
        }
    }

    /**
     * A local change only, and a no-op when no user is held. Stream collectors see it within one
     * 200 ms check, until the next poll brings the server's value.
     */
    override fun updateUserCoins(coins: Int) {
        val current = currentUserFlow.value
        if (current != null) {
            currentUserFlow.value = current.copy(coins = coins)
        }
    }

    /**
     * A local change only, and a no-op when no user is held.
     */
    override fun updateVipStatus(isVip: Boolean, vipUntil: String?) {
        val current = currentUserFlow.value
        if (current != null) {
            currentUserFlow.value = current.copy(isVip = isVip)
        }
    }

    override suspend fun getOnboardingMeta(): Result<OnboardingMetaResponse> {
        return try {
            val response = NetworkClient.apiService.getOnboardingMeta()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Не вдалося завантажити дані для реєстрації"))
            }
        } catch (e: Exception) {
            // The exception is returned unchanged instead of being wrapped in a connection message
            // as the sign-in calls do.
            Result.failure(e)
        }
    }

    override suspend fun submitOnboarding(request: OnboardingSaveRequest): Result<User> {
        return try {
            val response = NetworkClient.apiService.submitOnboarding(request)
            if (response.isSuccessful && response.body() != null) {
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                // The raw error body becomes the message without parsing, so callers may receive
                // JSON text.
                val errMsg = response.errorBody()?.string() ?: "Помилка збереження даних анкети"
                Result.failure(Exception(errMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun blockUser(userId: String, reason: String, details: String?): Result<String> {
        return try {
            val request = BlockUserRequest(reason = reason, details = details)
            // Returns the server's confirmation message and leaves the held user unchanged; the
            // unblock and report calls below do the same.
            val response = NetworkClient.apiService.blockUser(userId, request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!.message)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка блокування користувача"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun unblockUser(userId: String): Result<String> {
        return try {
            val response = NetworkClient.apiService.unblockUser(userId)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!.message)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка розблокування користувача"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun reportUser(userId: String, reason: String, details: String?): Result<String> {
        return try {
            val request = ReportUserRequest(reason = reason, details = details)
            val response = NetworkClient.apiService.reportUser(userId, request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!.message)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка надсилання скарги"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun toggleIncognito(enabled: Boolean?): Result<Boolean> {
        return try {
            // A null value is passed through unchanged to the server.
            val request = ToggleIncognitoRequest(enabled = enabled)
            val response = NetworkClient.apiService.toggleIncognito(request)
            if (response.isSuccessful && response.body() != null) {
                // The server's reported state is what gets stored and returned, not the requested
                // value. If no user is held, only the result carries it.
                val newStatus = response.body()!!.incognito_enabled
                val current = currentUserFlow.value
                if (current != null) {
                    currentUserFlow.value = current.copy(isIncognito = newStatus)
                }
                Result.success(newStatus)
            } else {
                val error = response.errorBody()?.string() ?: "Не вдалося перемкнути режим інкогніто"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getProfileEditData(): Result<ProfileEditDataResponse> {
        return try {
            val response = NetworkClient.apiService.getProfileEditData()
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // Loading the edit data also refreshes the held user from the same response.
                currentUserFlow.value = data.user
                Result.success(data)
            } else {
                Result.failure(Exception("Помилка завантаження даних профілю"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updateProfile(request: UpdateProfileRequest): Result<User> {
        return try {
            val response = NetworkClient.apiService.updateProfile(request)
            if (response.isSuccessful && response.body() != null) {
                // The server returns the whole updated user, which replaces the held one, so
                // fields changed on the server side also show up locally.
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка збереження профілю"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun uploadProfilePhoto(photoBase64: String, isPrivate: Boolean): Result<User> {
        return try {
            // The photo travels inline as base64 together with its privacy flag, and the user in
            // the response, including its photo list, replaces the held user.
            val request = UploadProfilePhotoRequest(photo_base64 = photoBase64, is_private = isPrivate)
            val response = NetworkClient.apiService.uploadProfilePhoto(request)
            if (response.isSuccessful && response.body() != null) {
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка завантаження фотографії"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun setPrimaryPhoto(photoId: Long): Result<User> {
        return try {
            val response = NetworkClient.apiService.setPrimaryPhoto(photoId)
            if (response.isSuccessful && response.body() != null) {
                // The photo is chosen by id, and no local photo list is patched. The held user is
                // replaced with the server's version.
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка встановлення головного фото"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun togglePhotoPrivacy(photoId: Long): Result<User> {
        return try {
            val response = NetworkClient.apiService.togglePhotoPrivacy(photoId)
            if (response.isSuccessful && response.body() != null) {
                // The new privacy state is known only from the returned user, which replaces the
                // held one.
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка зміни видимості фото"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun deleteProfilePhoto(photoId: Long): Result<User> {
        return try {
            val response = NetworkClient.apiService.deleteProfilePhoto(photoId)
            if (response.isSuccessful && response.body() != null) {
                // On success the held user comes from the response, so the deleted photo
                // disappears from local state only after the server confirms.
                val user = response.body()!!.user
                currentUserFlow.value = user
                Result.success(user)
            } else {
                val error = response.errorBody()?.string() ?: "Помилка видалення фото"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
