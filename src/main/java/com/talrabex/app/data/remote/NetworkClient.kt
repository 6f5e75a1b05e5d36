/*
 * Sets up one shared HTTP stack for the remote API and also supplies fixed profile data. A lazily
 * built OkHttp client adds logging and default headers to every request. The lazy Retrofit service
 * wraps that client with a kotlinx JSON converter, so the first access to apiService builds both.
 * The Authorization header reads TokenManager.token on every request, so a token set after startup
 * is used without rebuilding anything. getInitialProfiles and getCurrentUser build User objects in
 * code and make no network calls.
 */
package com.talrabex.app.data.remote

import com.talrabex.app.BuildConfig
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.domain.model.DatingGoal
import com.talrabex.app.domain.model.Gender
import com.talrabex.app.domain.model.User
import com.talrabex.app.domain.model.VerificationStatus
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * As a Kotlin object this is a single process-wide instance, and its lazy properties use the
 * default synchronized mode, so concurrent first accesses still build each value only once.
 */
object NetworkClient {
    /**
     * ignoreUnknownKeys lets responses carry fields the models lack. coerceInputValues replaces a
     * null or unknown enum value with the property's default when that property is non-nullable
     * and declares one. isLenient accepts unquoted keys and string values.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    /**
     * This is only built when apiService is first created, because that is its only user here.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BODY logs full request and response bodies and headers in debug builds; release
            // builds log nothing.
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        // Default request headers
        val defaultHeadersInterceptor = Interceptor { chain ->
            val original = chain.request()
            // addHeader appends rather than replaces, so a request that already sets Accept or
            // User-Agent ends up sending both values.
            val request = original.newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", "TalraBex-Android-Native/${BuildConfig.VERSION_NAME}")
                // Attach user authentication Bearer token if present
                .also { builder ->
                    val token = TokenManager.token
                    // A null, empty or whitespace-only token sends the request with no
                    // Authorization header rather than an empty Bearer value.
                    if (!token.isNullOrBlank()) {
                        builder.addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            // Hands the rebuilt request, not the original, to the rest of the chain, so later
            // interceptors and the network see the added headers.
            chain.proceed(request)
        }

        // Application interceptors run in the order they are added. The logger therefore sees the
        // request before the default headers are attached, and the logged request lacks Accept,
        // User-Agent and Authorization. Each 15-second timeout applies separately to connecting,
        // reading and writing, not to the whole call.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(defaultHeadersInterceptor)
            .build()
    }

    /**
     * The base URL comes from the talrabex.api.url system property when it is set, otherwise from
     * BuildConfig.BASE_URL. It is read only once, at first access, so changing the property later
     * has no effect. Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends
     * with '/'.
     */
    val apiService: TalraBexApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("talrabex.api.url") ?: BuildConfig.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(TalraBexApiService::class.java)
    }

    /**
     * Returns the built-in list of initial profiles.
     */
    fun getInitialProfiles(): List<User> {
        // Each call builds a new list of five new User instances, so changes made by callers do
        // not carry over between calls. Any field not passed here keeps whatever default User
        // declares.
        return listOf(
            User(
                id = "u_admin",
                name = "Головний Адмініс...",
                age = 32,
                gender = Gender.MALE,
                city = "Київ",
                bio = "Офіційний акаунт підтримки та безпеки TalraBex. Звертайтесь з будь-яких питань! 🛡️🇺🇦",
                photos = listOf("https://images.unsplash.com/photo-1579783902614-a3fb3927b675?q=80&w=800&auto=format&fit=crop"),
                datingGoal = DatingGoal.SERIOUS_RELATIONSHIP,
                interests = listOf("Безпека", "Модерація", "Підтримка"),
                votePoints = 303,
                visitCount = 99,
                isVerified = true,
                verificationStatus = VerificationStatus.VERIFIED,
                isOnline = true,
                subscriptionPlan = "Спілкування",
                lookingFor = "Спілкування"
            ),
            User(
                id = "u_zhuk",
                name = "Жук",
                age = 26,
                gender = Gender.MALE,
                city = "Київ",
                bio = "Слава Україні! Незалежність, свобода та щирі почуття 🇺🇦🦅",
                photos = listOf("https://images.unsplash.com/photo-1534447677768-be436bb09401?q=80&w=800&auto=format&fit=crop"),
                datingGoal = DatingGoal.DATING,
                interests = listOf("Україна", "Спорт", "Подорожі"),
                votePoints = 300,
                visitCount = 95,
                isVerified = true,
                verificationStatus = VerificationStatus.VERIFIED,
                isOnline = true,
                subscriptionPlan = "Побачення та романтика",
                lookingFor = "Побачення та романтика"
            ),
            User(
                id = "u_nastya",
                name = "Анастасія",
                age = 23,
                gender = Gender.FEMALE,
                city = "Київ",
                bio = "Обожнюю прогулянки осіннім містом, тепле какао та цікаві книги 🍂☕",
                photos = listOf("https://images.unsplash.com/photo-1517841905240-472988babdf9?q=80&w=800&auto=format&fit=crop"),
                datingGoal = DatingGoal.SERIOUS_RELATIONSHIP,
                interests = listOf("Книги", "Кава", "Фотографія"),
                votePoints = 2,
                visitCount = 92,
                isVerified = true,
                verificationStatus = VerificationStatus.VERIFIED,
                subscriptionPlan = "Серйозні стосунки",
                lookingFor = "Серйозні стосунки"
            ),
            User(
                id = "u_olena",
                name = "Олена",
                age = 24,
                gender = Gender.FEMALE,
                city = "Київ",
                bio = "Люблю затишні кав'ярні на Подолі, вечірні прогулянки Дніпровською набережною та щирі розмови про все на світі ☕✨",
                photos = listOf("https://images.unsplash.com/photo-1534528741775-53994a69daeb?q=80&w=800&auto=format&fit=crop"),
                datingGoal = DatingGoal.SERIOUS_RELATIONSHIP,
                interests = listOf("Кава", "Подорожі", "Книги"),
                votePoints = 4,
                visitCount = 94,
                isVerified = true,
                verificationStatus = VerificationStatus.VERIFIED,
                isAdmin = true,
                subscriptionPlan = "Серйозні стосунки",
                lookingFor = "Серйозні стосунки"
            ),
            User(
                id = "u_marta",
                name = "Марта",
                age = 26,
                gender = Gender.FEMALE,
                city = "Львів",
                bio = "UX/UI дизайнерка. Шукаю споріднену душу для спільних подорожей Карпатами та довгих розмов під дощем 🎨🌿",
                photos = listOf("https://images.unsplash.com/photo-1524504388940-b1c1722653e1?q=80&w=800&auto=format&fit=crop"),
                datingGoal = DatingGoal.DATING,
                interests = listOf("Дизайн", "Гори", "Мистецтво"),
                votePoints = 8,
                visitCount = 88,
                isVerified = true,
                verificationStatus = VerificationStatus.VERIFIED,
                subscriptionPlan = "Побачення та романтика",
                lookingFor = "Побачення та романтика"
            )
        )
    }

    /**
     * Creates the starting profile of the current user
     */
    fun getCurrentUser(): User {
        // Returns a new instance on every call with the fixed id "15". It does not depend on
        // TokenManager or any server response.
        return User(
            id = "15",
            name = "Іван Петренко",
            age = 34,
            gender = Gender.MALE,
            city = "Полтава",
            bio = "ID: #15 • Полтава",
            photos = listOf("https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?q=80&w=800&auto=format&fit=crop"),
            datingGoal = DatingGoal.SERIOUS_RELATIONSHIP,
            interests = listOf("Полтава", "Знайомства", "Спілкування"),
            isVerified = true,
            verificationStatus = VerificationStatus.VERIFIED,
            likesCount = 160,
            viewsCount = 15
        )
    }
}
