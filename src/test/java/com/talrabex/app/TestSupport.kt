package com.talrabex.app

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talrabex.app.core.di.AppContainer
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.data.remote.RegisterRequest
import com.talrabex.app.data.remote.TalraBexApiService
import com.talrabex.app.domain.model.User
import com.talrabex.stub.StubApiServer
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import androidx.test.espresso.IdlingRegistry
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The stub API server, started once per test JVM; the app reaches it through talrabex.api.url. */
object TestServer {
    val stub: StubApiServer by lazy {
        StubApiServer().start().also { System.setProperty("talrabex.api.url", it.baseUrl) }
    }
    private val counter = AtomicInteger()
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /** The app's API interface, acting as the user of [token] (another user than the app's). */
    fun api(token: String? = null): TalraBexApiService = Retrofit.Builder()
        .baseUrl(stub.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            token?.let { request.addHeader("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(TalraBexApiService::class.java)

    /** A new account through the stub's API; completed unless asked otherwise. Returns token and user. */
    fun newUser(
        name: String = "Тестер",
        city: String = "Київ",
        birthdate: String = "1995-05-05",
        completed: Boolean = true,
        password: String = "secret123"
    ): Pair<String, User> = runBlocking {
        val email = "user${counter.incrementAndGet()}.${System.nanoTime()}@talrabex.test"
        val request = if (completed) {
            RegisterRequest(name = name, email = email, password = password, gender = "female", city = city, birthdate = birthdate)
        } else {
            RegisterRequest(name = name, email = email, password = password)
        }
        val body = api().register(request).body()!!
        body.token to body.user
    }
}

/** The only way anyone becomes VIP: test code (the stub's billing never makes anyone VIP). */
fun StubApiServer.setVip(userId: String, vip: Boolean = true) = synchronized(lock) {
    users.getValue(userId).let { it.user = it.user.copy(isVip = vip, isIncognito = it.user.isIncognito && vip) }
}

/** A birthdate that makes the stub count [age] full years today. */
fun birthdateForAge(age: Int): String = java.time.LocalDate.now().minusYears(age.toLong()).minusDays(40).toString()

/** Whether [viewerId] opened [targetId]'s profile: the profile screen landed and loaded it. */
fun StubApiServer.hasVisit(viewerId: String, targetId: String) = synchronized(lock) {
    visits.any { it.viewerId == viewerId && it.targetId == targetId }
}

/** Whether a chat of [a] and [b] exists: the chat screen landed and got or created it. */
fun StubApiServer.hasChat(a: String, b: String) = synchronized(lock) { chats.values.any { it.has(a) && it.has(b) } }

/**
 * Base of the job tests: MainActivity under Robolectric against the stub, as a user would start it.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    /**
     * Runs after the compose rule: its teardown still runs effects (a focused field's cursor blink
     * writes state), and the apply notification for that write, posted to the main looper, must run
     * before Robolectric clears the looper, or every later compose test in this JVM never gets idle.
     */
    @get:Rule(order = 0)
    val settleMainLooper = object : ExternalResource() {
        override fun after() = ShadowLooper.idleMainLooper()
    }

    /**
     * Effects run on a queueing test dispatcher, so a coroutine that resumes after a network call
     * continues on the main thread as it does in the app, not on OkHttp's thread. Compose pumps that
     * dispatcher only while frames or recompositions are due, so each idle check also runs what a
     * click or a network answer queued on it (a drawer's open(), a resumed view-model call).
     */
    private val effects = StandardTestDispatcher()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(effectContext = effects)

    private val queuedEffects = object : androidx.test.espresso.IdlingResource {
        override fun getName() = "queued effects"
        override fun isIdleNow() = true.also { effects.scheduler.runCurrent() }
        override fun registerIdleTransitionCallback(callback: androidx.test.espresso.IdlingResource.ResourceCallback?) = Unit
    }

    @Before
    fun runQueuedEffects() { IdlingRegistry.getInstance().register(queuedEffects) }

    val stub: StubApiServer get() = TestServer.stub
    lateinit var scenario: ActivityScenario<MainActivity>

    /** Starts the app signed in with [token], or signed out; the last test's session is dropped. */
    fun launch(token: String? = null): ActivityScenario<MainActivity> {
        stub
        runBlocking { AppContainer.userRepository.logout() }
        token?.let { TokenManager.setToken(it) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return scenario
    }

    /** Closes the activity, so a failed test leaves no busy screen to the next one. */
    @After
    fun closeActivity() {
        if (::scenario.isInitialized) scenario.close()
        IdlingRegistry.getInstance().unregister(queuedEffects)
    }

    /** Signs a new completed user in and starts the app on Nearby. */
    fun launchAsNewUser(name: String = "Тестер"): User {
        val (token, user) = TestServer.newUser(name)
        launch(token)
        waitForText("Поруч", substring = false)
        return user
    }

    val activity: MainActivity
        get() {
            var current: MainActivity? = null
            scenario.onActivity { current = it }
            return current!!
        }

    /** Note that the closed drawer's entries ("🌍 Поруч", …) are on screen for substring matches. */
    fun waitForText(text: String, substring: Boolean = true, timeoutMs: Long = 15_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    fun waitForDescription(description: String, timeoutMs: Long = 15_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [condition] while the main looper runs, so view-model coroutines go on meanwhile. */
    fun waitUntilLooped(timeoutMs: Long = 15_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { ShadowLooper.idleMainLooper(); condition() }

    /** Waits for [condition] while the app's time passes a second at a time (its polls and delays). */
    fun waitAsTimePasses(timeoutMs: Long = 15_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { advanceSeconds(1); condition() }

    /** Lets [seconds] pass for the app's timed loops (polls), in steps the UI keeps up with. */
    fun advanceSeconds(seconds: Int) = repeat(seconds * 5) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        compose.mainClock.advanceTimeBy(200)
        Thread.sleep(20)
    }

    /** A small PNG in the app's cache, as the image picker would hand it over. */
    fun pickedImage(name: String = "picked.png"): Uri {
        val file = File(activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
