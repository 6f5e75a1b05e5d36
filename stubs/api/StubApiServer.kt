/**
 * A small in-memory stand-in for the TalraBex API server: the real one can't be had here. The
 * tests use it in process (`StubApiServer().start()`, then point the app at [StubApiServer.baseUrl]),
 * and the README command starts it standalone through [main] on 127.0.0.1.
 *
 * It answers every endpoint of TalraBexApiService that the app calls, encoding and decoding with
 * the app's own serializable DTOs and models so the JSON shapes are exactly the ones the app reads
 * (User camelCase, the DTOs snake_case). All state lives in public fields guarded by [StubApiServer.lock];
 * test code may read or change it (for example make a user VIP: no endpoint ever does that).
 */
package com.talrabex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talrabex.app.data.remote.*
import com.talrabex.app.domain.model.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

// ─── State records ───

/** One account: the app's [User] as the server holds it, plus what only the server knows. */
class Account(var user: User, val email: String?, var password: String?, var phone: String?) {
    /** Profile photos in display order; the primary one, when there is one, is first and public. */
    val photos = mutableListOf<StoredPhoto>()

    /** The gesture last chosen on the verification screen (null: the first seed gesture). */
    var gestureCode: String? = null

    val id: String get() = user.id
}

class ChatRecord(val id: String, val userA: String, val userB: String) {
    val messages = mutableListOf<StoredMessage>()

    /** How many messages each participant has read (by user id); reading the messages sets it. */
    val readCount = mutableMapOf<String, Int>()

    fun has(userId: String) = userId == userA || userId == userB
    fun other(userId: String) = if (userId == userA) userB else userA
}

/** Swipe.type is "like", "dislike" or "superlike"; every `at` is epoch ms. */
class Swipe(val fromId: String, val toId: String, val type: String, val at: Long)
class StoredPhoto(val id: Long, var isPrivate: Boolean, var isPrimary: Boolean = false)
class Visit(val viewerId: String, val targetId: String, val at: Long)
class StoredMessage(val id: String, val senderId: String, val text: String, val at: Long)
class Notice(val userId: String, val item: NotificationItemDto)
class OtpRecord(val code: String, val sentAt: Long)
class PaymentRecord(
    val id: Int, val userId: String, val packageId: Int, val sku: String, val receipt: ByteArray, val notes: String?,
    var status: String = "pending",
)
class VerificationRecord(
    val id: Int, val userId: String, val gestureCode: String, val photoId: Long, val createdAt: String,
    var status: String = "pending",
)
class BlockRecord(val blockerId: String, val blockedId: String, val reason: String, val details: String?)
class ReportRecord(val reporterId: String, val targetId: String, val reason: String, val details: String?)
class GiftRecord(val fromId: String, val toId: String, val giftId: Long, val message: String?, val isPrivate: Boolean)

/** Thrown by a handler to answer with [code] and a JSON {"message", "errors"?} body. */
class ApiError(val code: Int, message: String, val errors: Map<String, List<String>>? = null) : Exception(message)

class Reply(val code: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

/** One request as a handler sees it; [me] is the signed-in account when the bearer token is valid. */
class Call(val params: List<String>, val query: Map<String, String>, val body: String, val token: String?, val me: Account?) {
    val user: Account get() = me ?: throw ApiError(401, "Необхідна авторизація")
}

private class Route(val method: String, val pattern: List<String>, val auth: Boolean, val handle: (Call) -> Reply)

class StubApiServer(port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val executor: ExecutorService = Executors.newFixedThreadPool(8) { r ->
        Thread(r, "talrabex-stub").apply { isDaemon = true }
    }
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; coerceInputValues = true }

    val port: Int get() = server.address.port
    private val rootUrl = "http://127.0.0.1:${server.address.port}/"

    /** The app's API base: Retrofit paths are relative to it. */
    val baseUrl = "${rootUrl}api/"

    /** Guards every field below; test code that reads or changes state should hold it too. */
    val lock = Any()
    val users = linkedMapOf<String, Account>()

    /** Bearer token → user id; logout removes the token. */
    val tokens = mutableMapOf<String, String>()

    /** Photo id → the bytes served at /photos/{id} (profile photos and verification selfies). */
    val photoFiles = mutableMapOf<Long, ByteArray>()

    /** Normalised phone (digits only) → the last code sent to it. */
    val otpCodes = mutableMapOf<String, OtpRecord>()
    var otpCooldownSeconds = 60
    var startingCoins = 100
    val swipes = mutableListOf<Swipe>()
    val visits = mutableListOf<Visit>()
    val chats = linkedMapOf<String, ChatRecord>()
    val notifications = mutableListOf<Notice>()
    val payments = mutableListOf<PaymentRecord>()
    val verifications = mutableListOf<VerificationRecord>()
    val blocks = mutableListOf<BlockRecord>()
    val reports = mutableListOf<ReportRecord>()
    val giftsSent = mutableListOf<GiftRecord>()

    private var nextUserId = 1
    private var nextPhotoId = 1L
    private var nextChatId = 1
    private var nextMessageId = 1
    private var nextNoticeId = 1L

    private val routes: List<Route> = listOf(
        route("POST", "auth/register", auth = false, ::register),
        route("POST", "auth/login", auth = false, ::login),
        route("GET", "auth/me") { ok(it.user.user) },
        route("POST", "auth/logout", handle = ::logout),
        route("GET", "auth/phone/config", auth = false) { ok(phoneConfig()) },
        route("POST", "auth/phone/send-otp", auth = false, ::sendOtp),
        route("POST", "auth/phone/verify-otp", auth = false, ::verifyOtp),
        route("GET", "users/deck", handle = ::deck),
        route("GET", "users/nearby", handle = ::nearby),
        route("GET", "users/*", handle = ::userProfile),
        route("POST", "users/*/block", handle = ::block),
        route("POST", "users/*/report", handle = ::report),
        route("GET", "matches", handle = ::matches),
        route("POST", "swipes", handle = ::swipe),
        route("POST", "swipes/rewind", handle = ::rewind),
        route("GET", "visitors", handle = ::visitors),
        route("GET", "chats", handle = ::chatList),
        route("POST", "chats/direct", handle = ::directChat),
        route("GET", "chats/*/messages", handle = ::messages),
        route("POST", "chats/*/messages", handle = ::sendMessage),
        route("GET", "profile/edit-data", handle = ::editData),
        route("POST", "profile/update", handle = ::updateProfile),
        route("POST", "profile/photos/upload", handle = ::uploadPhoto),
        route("DELETE", "profile/photos/*", handle = ::deletePhoto),
        route("PATCH", "profile/photos/*/primary", handle = ::primaryPhoto),
        route("PATCH", "profile/photos/*/toggle-private", handle = ::togglePrivate),
        route("POST", "profile/incognito/toggle", handle = ::toggleIncognito),
        route("GET", "notifications/poll", handle = ::poll),
        route("GET", "gifts/catalog") { ok(GiftCatalogResponse("success", GIFTS, GIFT_CATEGORIES, it.user.user.coins)) },
        route("POST", "gifts/*/send", handle = ::sendGift),
        route("GET", "shop/packages", auth = false) { ok(ShopPackagesResponse(VIP_PACKAGES, COIN_PACKAGES, BANK_DETAILS)) },
        route("POST", "shop/payment", handle = ::submitPayment),
        route("GET", "meta/onboarding-data", auth = false) { ok(OnboardingMetaResponse(CITIES, INTERESTS, GOALS)) },
        route("POST", "onboarding/store", handle = ::onboarding),
        route("GET", "verification/status", handle = ::verificationStatus),
        route("POST", "verification/submit", handle = ::submitVerification),
    )

    init {
        server.createContext("/") { handle(it) }
        server.executor = executor
        seed()
    }

    fun start(): StubApiServer = apply { server.start() }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    // ─── Helpers for test code ───

    fun account(email: String): Account? = synchronized(lock) { users.values.find { it.email == email.lowercase() } }

    fun lastOtp(phone: String): String? = synchronized(lock) { otpCodes[phoneKey(phone)]?.code }

    /** A valid bearer token for [userId], as a sign-in would give. */
    fun tokenFor(userId: String): String = synchronized(lock) { issueToken(users.getValue(userId)) }

    fun photoUrl(photoId: Long) = "${rootUrl}photos/$photoId"

    // ─── HTTP plumbing ───

    private fun route(method: String, path: String, auth: Boolean = true, handle: (Call) -> Reply) =
        Route(method, path.split('/'), auth, handle)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            dispatch(ex)
        } catch (e: ApiError) {
            errorReply(e)
        } catch (e: IllegalArgumentException) {
            // SerializationException is an IllegalArgumentException: a body that does not decode.
            errorReply(ApiError(422, "Невірний формат запиту: ${e.message?.take(200)}"))
        } catch (e: Exception) {
            errorReply(ApiError(500, "Внутрішня помилка сервера: ${e.message}"))
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) }
        ex.close()
    }

    private fun dispatch(ex: HttpExchange): Reply {
        val path = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (ex.requestMethod == "GET" && path.size == 2 && path[0] == "photos") return photo(path[1])
        if (path.firstOrNull() != "api") throw ApiError(404, "Не знайдено")
        val rest = path.drop(1)
        val query = parseQuery(ex.requestURI.rawQuery)
        val token = ex.requestHeaders["Authorization"]?.firstOrNull { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
        return synchronized(lock) {
            val candidates = routes.filter { matches(it.pattern, rest) }
            val route = candidates.firstOrNull { it.method == ex.requestMethod }
                ?: throw if (candidates.isEmpty()) ApiError(404, "Не знайдено") else ApiError(405, "Метод не підтримується")
            val me = token?.let { tokens[it] }?.let { users[it] }
            if (route.auth && me == null) throw ApiError(401, "Необхідна авторизація")
            val params = route.pattern.indices.filter { route.pattern[it] == "*" }.map { rest[it] }
            route.handle(Call(params, query, body, token, me))
        }
    }

    private fun matches(pattern: List<String>, path: List<String>) =
        pattern.size == path.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == path[it] }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    private fun photo(id: String): Reply {
        val bytes = synchronized(lock) { id.toLongOrNull()?.let { photoFiles[it] } } ?: throw ApiError(404, "Фото не знайдено")
        return Reply(200, bytes, imageType(bytes))
    }

    private inline fun <reified T> ok(value: T, code: Int = 200) = Reply(code, json.encodeToString(value).toByteArray())

    private inline fun <reified T> Call.read(): T = json.decodeFromString(body.ifBlank { "{}" })

    private fun errorReply(e: ApiError): Reply {
        val body = buildJsonObject {
            put("message", e.message)
            e.errors?.let { errors ->
                putJsonObject("errors") {
                    errors.forEach { (field, texts) -> putJsonArray(field) { texts.forEach { add(JsonPrimitive(it)) } } }
                }
            }
        }
        return Reply(e.code, body.toString().toByteArray())
    }

    /** A 422 validation failure of one field, in the shape UserRepositoryImpl.register reads. */
    private fun invalid(field: String, text: String): Nothing = throw ApiError(422, text, mapOf(field to listOf(text)))

    private fun notFound(): Nothing = throw ApiError(404, "Користувача не знайдено")

    // ─── Users, photos and views ───

    private fun newAccount(name: String, email: String?, password: String?, phone: String?): Account {
        val id = (nextUserId++).toString()
        val user = User(
            id = id, name = name, age = 18, city = "", coins = startingCoins, idNumber = id.toInt(),
            isOnline = true, isProfileCompleted = false, relationshipGoal = null, tag = "",
        )
        return Account(user, email, password, phone).also { users[id] = it }
    }

    private fun issueToken(acc: Account): String = UUID.randomUUID().toString().also { tokens[it] = acc.id }

    /**
     * Applies the profile answers shared by register, onboarding and update; a null (or blank
     * text) keeps the current value. The city brings its seed coordinates, the birthdate the age.
     */
    private fun applyProfile(
        acc: Account, name: String? = null, gender: String? = null, lookingFor: List<String>? = null,
        city: String? = null, birth: LocalDate? = null, bio: String? = null, goal: String? = null,
        height: Int? = null, occupation: String? = null, interests: List<String>? = null,
    ) {
        var u = acc.user
        name?.trim()?.takeIf { it.isNotEmpty() }?.let { u = u.copy(name = it) }
        gender?.takeIf { it.isNotBlank() }?.let { u = u.copy(gender = genderOf(it)) }
        lookingFor?.let { u = u.copy(lookingFor = it.joinToString(", ").ifBlank { null }) }
        city?.trim()?.takeIf { it.isNotEmpty() }?.let { c ->
            val seed = CITIES.find { it.name.equals(c, ignoreCase = true) }
            u = u.copy(city = seed?.name ?: c, coordinates = seed?.let { Coordinates(it.latitude, it.longitude) })
        }
        birth?.let { u = u.copy(birthdate = it.toString(), age = ageOf(it)) }
        bio?.let { u = u.copy(bio = it.trim()) }
        goal?.trim()?.takeIf { it.isNotEmpty() }?.let {
            u = u.copy(relationshipGoal = it, datingGoal = datingGoalOf(it))
            u = u.copy(tag = u.displayRelationshipGoal)
        }
        height?.let { u = u.copy(height = it) }
        occupation?.trim()?.takeIf { it.isNotEmpty() }?.let { u = u.copy(occupation = it) }
        interests?.let { u = u.copy(interests = it.map(String::trim).filter(String::isNotEmpty).distinct()) }
        acc.user = u
    }

    private fun addPhoto(acc: Account, bytes: ByteArray, isPrivate: Boolean): StoredPhoto {
        val photo = StoredPhoto(nextPhotoId++, isPrivate)
        photoFiles[photo.id] = bytes
        acc.photos += photo
        syncPhotos(acc)
        return photo
    }

    private fun addPhotoBase64(acc: Account, base64: String?, isPrivate: Boolean = false) {
        if (base64.isNullOrBlank()) return
        addPhoto(acc, decodeBase64(base64) ?: throw ApiError(422, "Не вдалося прочитати фото"), isPrivate)
    }

    /**
     * Keeps the photo rules and the user's photo fields in step: at most one primary, never
     * private, always first; with none, the first public photo becomes primary (so the first photo
     * uploaded public is primary). `photos` lists the public URLs, primary first; `profilePhotos`
     * lists them all.
     */
    private fun syncPhotos(acc: Account) {
        acc.photos.filter { it.isPrimary && it.isPrivate }.forEach { it.isPrimary = false }
        val primary = acc.photos.firstOrNull { it.isPrimary } ?: acc.photos.firstOrNull { !it.isPrivate }
        acc.photos.forEach { it.isPrimary = it === primary }
        if (primary != null) {
            acc.photos.remove(primary)
            acc.photos.add(0, primary)
        }
        val items = acc.photos.mapIndexed { i, p ->
            ProfilePhotoItem(p.id, photoUrl(p.id), isPrimary = p.isPrimary, isPrivate = p.isPrivate, sortOrder = i)
        }
        acc.user = acc.user.copy(photos = items.filter { !it.isPrivate }.map { it.url }, profilePhotos = items)
    }

    private fun ownPhoto(c: Call): StoredPhoto =
        c.user.photos.find { it.id == c.params[0].toLongOrNull() } ?: throw ApiError(404, "Фото не знайдено")

    /** [target] as [viewer] sees it: another non-VIP viewer gets private photos without their URL. */
    private fun viewOf(target: Account, viewer: Account?): User {
        if (viewer == null || viewer === target || viewer.user.isVip) return target.user
        return target.user.copy(profilePhotos = target.user.profilePhotos.map { if (it.isPrivate) it.copy(url = "") else it })
    }

    private fun blockedBetween(a: String, b: String) =
        blocks.any { (it.blockerId == a && it.blockedId == b) || (it.blockerId == b && it.blockedId == a) }

    /** Other completed, unblocked users: what the deck and nearby search may show to [me]. */
    private fun others(me: Account) =
        users.values.filter { it !== me && it.user.isProfileCompleted && !blockedBetween(me.id, it.id) }

    private fun likes(fromId: String, toId: String) =
        swipes.any { it.fromId == fromId && it.toId == toId && it.type != "dislike" }

    private fun notify(userId: String, type: String, title: String, message: String) {
        val item = NotificationItemDto(nextNoticeId++, type, title, message, icon = null, timestamp = System.currentTimeMillis())
        notifications += Notice(userId, item)
    }

    // ─── Auth ───

    private fun register(c: Call): Reply {
        val r = c.read<RegisterRequest>()
        val email = r.email?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        val phone = r.phone?.let(::phoneKey)?.takeIf { it.isNotEmpty() }
        when {
            r.name.isBlank() -> invalid("name", "Вкажіть ім'я")
            email == null && phone == null -> invalid("email", "Вкажіть email")
            email != null && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> invalid("email", "Невірний формат email")
            email != null && users.values.any { it.email == email } -> invalid("email", "Користувач з таким email вже існує")
            phone != null && users.values.any { it.phone == phone } -> invalid("phone", "Користувач з таким номером вже існує")
            r.password.length < 6 -> invalid("password", "Пароль має містити щонайменше 6 символів")
        }
        val birth = r.birthdate?.takeIf { it.isNotBlank() }?.let { adultBirthdate(it) }
        val acc = newAccount(r.name.trim(), email, r.password, phone)
        applyProfile(
            acc, gender = r.gender, lookingFor = r.looking_for, city = r.city, birth = birth, bio = r.bio,
            goal = r.relationship_goal, height = r.height, occupation = r.occupation, interests = r.interests,
        )
        (listOfNotNull(r.photo_base64) + r.photos_base64.orEmpty()).forEach { addPhotoBase64(acc, it) }
        val completed = !r.gender.isNullOrBlank() && !r.city.isNullOrBlank() && birth != null
        acc.user = acc.user.copy(isProfileCompleted = completed)
        return ok(AuthResponse(issueToken(acc), acc.user, is_new_user = true, message = "Реєстрацію завершено"))
    }

    private fun login(c: Call): Reply {
        val r = c.read<LoginRequest>()
        val acc = users.values.find { it.email == r.email.trim().lowercase() && it.password == r.password }
            ?: throw ApiError(401, "Невірний email або пароль")
        acc.user = acc.user.copy(isOnline = true)
        return ok(AuthResponse(issueToken(acc), acc.user))
    }

    private fun logout(c: Call): Reply {
        c.token?.let { tokens.remove(it) }
        if (tokens.values.none { it == c.user.id }) c.user.user = c.user.user.copy(isOnline = false)
        return ok(SafetyApiResponse(true, "Ви вийшли з акаунта"))
    }

    private fun phoneConfig() = PhoneConfigResponse(cooldown = otpCooldownSeconds)

    /** Digits only, so "+380 50 123 45 67" and "380501234567" name the same phone. */
    private fun phoneKey(phone: String) = phone.filter(Char::isDigit)

    private fun sendOtp(c: Call): Reply {
        val r = c.read<SendPhoneOtpRequest>()
        val key = phoneKey(r.phone)
        if (key.length < 9) throw ApiError(422, "Невірний номер телефону")
        val now = System.currentTimeMillis()
        otpCodes[key]?.let { last ->
            val left = otpCooldownSeconds - (now - last.sentAt) / 1000
            if (left > 0) throw ApiError(429, "Зачекайте $left с перед повторним надсиланням коду")
        }
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        otpCodes[key] = OtpRecord(code, now)
        println("[TalraBex stub] код підтвердження для +$key: $code")
        val config = phoneConfig()
        return ok(PhoneOtpResponse(true, "Код надіслано", r.phone, config.cooldown, config.bot_username, config.provider))
    }

    /** A right code signs in the owner of the phone, or creates a not yet completed account for it. */
    private fun verifyOtp(c: Call): Reply {
        val r = c.read<VerifyPhoneOtpRequest>()
        val key = phoneKey(r.phone)
        if (otpCodes[key]?.code != r.code.trim()) throw ApiError(422, "Невірний код підтвердження")
        otpCodes.remove(key)
        val existing = users.values.find { it.phone == key }
        val acc = existing ?: newAccount(r.name?.trim()?.ifEmpty { null } ?: "Користувач", null, null, key)
        acc.user = acc.user.copy(isOnline = true)
        return ok(AuthResponse(issueToken(acc), acc.user, is_new_user = existing == null, message = "Номер підтверджено"))
    }

    // ─── Onboarding and profile ───

    private fun onboarding(c: Call): Reply {
        val r = c.read<OnboardingSaveRequest>()
        if (r.gender.isBlank()) throw ApiError(422, "Вкажіть стать")
        if (r.city.isBlank()) throw ApiError(422, "Оберіть місто")
        val birth = adultBirthdate(r.birthdate)
        val acc = c.user
        applyProfile(
            acc, name = r.name, gender = r.gender, lookingFor = r.looking_for, city = r.city, birth = birth, bio = r.bio,
            goal = r.relationship_goal, height = r.height, occupation = r.occupation, interests = r.interests,
        )
        (listOfNotNull(r.photo_base64) + r.photos_base64.orEmpty()).forEach { addPhotoBase64(acc, it) }
        acc.user = acc.user.copy(isProfileCompleted = true)
        return ok(OnboardingSaveResponse(true, "Анкету збережено", acc.user))
    }

    private fun editData(c: Call): Reply {
        val u = c.user.user
        return ok(ProfileEditDataResponse(u, u.profilePhotos, CITIES, INTERESTS, GOALS, u.isVip, u.isIncognito))
    }

    private fun updateProfile(c: Call): Reply {
        val r = c.read<UpdateProfileRequest>()
        if (r.name.isBlank()) throw ApiError(422, "Вкажіть ім'я")
        if (r.city.isBlank()) throw ApiError(422, "Оберіть місто")
        val birth = r.birthdate?.takeIf { it.isNotBlank() }?.let { adultBirthdate(it) }
        val acc = c.user
        applyProfile(
            acc, name = r.name, city = r.city, birth = birth, bio = r.bio, goal = r.relationship_goal, interests = r.interests,
        )
        // The form sends height and occupation whole: a null clears them.
        acc.user = acc.user.copy(height = r.height, occupation = r.occupation?.trim()?.ifEmpty { null })
        return ok(UpdateProfileResponse("success", "Профіль оновлено", acc.user))
    }

    private fun uploadPhoto(c: Call): Reply {
        val r = c.read<UploadProfilePhotoRequest>()
        val bytes = decodeBase64(r.photo_base64) ?: throw ApiError(422, "Не вдалося прочитати фото")
        val acc = c.user
        val photo = addPhoto(acc, bytes, r.is_private)
        val items = acc.user.profilePhotos
        return ok(UploadProfilePhotoResponse("success", "Фото додано", items.find { it.id == photo.id }, items, acc.user))
    }

    private fun deletePhoto(c: Call): Reply {
        val acc = c.user
        val photo = ownPhoto(c)
        acc.photos.remove(photo)
        photoFiles.remove(photo.id)
        syncPhotos(acc)
        return ok(PhotoActionResponse("success", "Фото видалено", acc.user.profilePhotos, acc.user))
    }

    private fun primaryPhoto(c: Call): Reply {
        val acc = c.user
        val photo = ownPhoto(c)
        acc.photos.forEach { it.isPrimary = false }
        photo.isPrimary = true
        photo.isPrivate = false
        syncPhotos(acc)
        return ok(PhotoActionResponse("success", "Головне фото оновлено", acc.user.profilePhotos, acc.user))
    }

    /** Hiding the primary photo takes its primary mark away; the next public photo gets it. */
    private fun togglePrivate(c: Call): Reply {
        val acc = c.user
        val photo = ownPhoto(c)
        photo.isPrivate = !photo.isPrivate
        syncPhotos(acc)
        val text = if (photo.isPrivate) "Фото приховано" else "Фото відкрито"
        return ok(PhotoPrivacyResponse("success", text, photo.isPrivate, acc.user.profilePhotos, acc.user))
    }

    /** enabled null flips the current state; only a VIP may use incognito. */
    private fun toggleIncognito(c: Call): Reply {
        val acc = c.user
        if (!acc.user.isVip) throw ApiError(403, "Режим інкогніто доступний лише для VIP")
        val enabled = c.read<ToggleIncognitoRequest>().enabled ?: !acc.user.isIncognito
        acc.user = acc.user.copy(isIncognito = enabled)
        val text = if (enabled) "Режим інкогніто увімкнено" else "Режим інкогніто вимкнено"
        return ok(ToggleIncognitoResponse("success", enabled, text, acc.user))
    }

    // ─── People: deck, swipes, matches, visitors, nearby, profiles ───

    private fun deck(c: Call): Reply {
        val me = c.user
        val swiped = swipes.filter { it.fromId == me.id }.map { it.toId }.toSet()
        return ok(others(me).filter { it.id !in swiped }.map { viewOf(it, me) })
    }

    /**
     * A swipe replaces an earlier one of the same pair. A like or superlike of someone who already
     * liked me is a match: both get a "match" notification; otherwise the target gets the like.
     */
    private fun swipe(c: Call): Reply {
        val r = c.read<SwipeApiRequest>()
        val me = c.user
        val type = r.type.trim().lowercase()
        if (type !in setOf("like", "dislike", "superlike")) throw ApiError(422, "Невідомий тип свайпу")
        val target = users[r.target_user_id] ?: notFound()
        if (target === me) throw ApiError(422, "Не можна оцінити власну анкету")
        val wasMatch = likes(me.id, target.id) && likes(target.id, me.id)
        swipes.removeAll { it.fromId == me.id && it.toId == target.id }
        swipes += Swipe(me.id, target.id, type, System.currentTimeMillis())
        val isMatch = type != "dislike" && likes(target.id, me.id)
        when {
            isMatch && !wasMatch -> {
                notify(target.id, "match", "Взаємна симпатія! 💖", "У вас метч з ${me.user.name}")
                notify(me.id, "match", "Взаємна симпатія! 💖", "У вас метч з ${target.user.name}")
            }
            isMatch -> Unit
            type == "like" -> notify(target.id, "like", "Новий лайк", "${me.user.name} вподобав(-ла) вашу анкету")
            type == "superlike" -> notify(target.id, "superlike", "Суперлайк!", "${me.user.name} надіслав(-ла) вам суперлайк")
        }
        return ok(SwipeApiResponse(true, isMatch, if (isMatch) viewOf(target, me) else null))
    }

    /** Undoes my last swipe; a match it made is gone with it, since matches are mutual likes. */
    private fun rewind(c: Call): Reply {
        val me = c.user
        val last = swipes.lastOrNull { it.fromId == me.id } ?: return ok(SwipeRewindResponse(false, null))
        swipes.remove(last)
        return ok(SwipeRewindResponse(true, users[last.toId]?.let { viewOf(it, me) }))
    }

    private fun matches(c: Call): Reply {
        val me = c.user
        val mutual = others(me).filter { likes(me.id, it.id) && likes(it.id, me.id) }
        val matchedAt = { other: Account ->
            swipes.filter { (it.fromId == me.id && it.toId == other.id) || (it.fromId == other.id && it.toId == me.id) }.maxOf { it.at }
        }
        return ok(mutual.sortedByDescending(matchedAt).map { viewOf(it, me) })
    }

    /** Who opened my profile, newest visit of each visitor first. */
    private fun visitors(c: Call): Reply {
        val me = c.user
        val list = visits.filter { it.targetId == me.id }.sortedByDescending { it.at }.distinctBy { it.viewerId }
            .mapNotNull { v -> users[v.viewerId]?.takeIf { !blockedBetween(me.id, it.id) }?.let { v to it } }
            .map { (v, acc) ->
                val u = acc.user
                ProfileVisitorDto(u.id, u.name, u.age, u.city, u.photos.firstOrNull().orEmpty(), visitedText(v.at), u.isOnline)
            }
        return ok(list)
    }

    private fun nearby(c: Call): Reply {
        val me = c.user
        val city = c.query["city"]?.trim()?.takeIf { it.isNotEmpty() }
        val minAge = c.query["min_age"]?.toIntOrNull()
        val maxAge = c.query["max_age"]?.toIntOrNull()
        val onlineOnly = c.query["online_only"].let { it == "true" || it == "1" }
        val found = others(me).filter { acc ->
            val u = acc.user
            (city == null || u.city.equals(city, ignoreCase = true)) &&
                (minAge == null || u.age >= minAge) && (maxAge == null || u.age <= maxAge) &&
                (!onlineOnly || u.isOnline)
        }
        return ok(found.sortedByDescending { it.user.isOnline }.map { viewOf(it, me) })
    }

    /** Opening another user's profile records a visit, unless the viewer is incognito. */
    private fun userProfile(c: Call): Reply {
        val me = c.user
        val target = users[c.params[0]] ?: notFound()
        if (target !== me && !me.user.isIncognito) visits += Visit(me.id, target.id, System.currentTimeMillis())
        return ok(viewOf(target, me))
    }

    // ─── Chats ───

    private fun toMessage(m: StoredMessage, me: Account) = Message(m.id, m.text, m.senderId == me.id, m.at)

    private fun toChat(chat: ChatRecord, me: Account): Chat {
        val other = users.getValue(chat.other(me.id))
        val unread = chat.messages.drop(chat.readCount[me.id] ?: 0).count { it.senderId != me.id }
        return Chat(chat.id, viewOf(other, me), chat.messages.lastOrNull()?.let { toMessage(it, me) }, unread)
    }

    /** My chat by id; a chat with a blocked user is gone for both sides. */
    private fun myChat(c: Call): ChatRecord {
        val chat = chats[c.params[0]]?.takeIf { it.has(c.user.id) } ?: throw ApiError(404, "Чат не знайдено")
        if (blockedBetween(chat.userA, chat.userB)) throw ApiError(403, "Користувач недоступний")
        return chat
    }

    private fun chatList(c: Call): Reply {
        val me = c.user
        val mine = chats.values.filter { it.has(me.id) && !blockedBetween(it.userA, it.userB) }
            .sortedByDescending { it.messages.lastOrNull()?.at ?: 0L }
        return ok(mine.map { toChat(it, me) })
    }

    /** Get or create the chat with target_user_id; an id of one of my chats opens that chat. */
    private fun directChat(c: Call): Reply {
        val me = c.user
        val targetId = c.read<StartDirectChatRequest>().target_user_id
        chats[targetId]?.takeIf { it.has(me.id) }?.let { return ok(toChat(it, me)) }
        val target = users[targetId] ?: notFound()
        if (target === me) throw ApiError(422, "Не можна написати самому собі")
        if (blockedBetween(me.id, target.id)) throw ApiError(403, "Користувач недоступний")
        val chat = chats.values.find { it.has(me.id) && it.has(target.id) }
            ?: ChatRecord("c${nextChatId++}", me.id, target.id).also { chats[it.id] = it }
        return ok(toChat(chat, me))
    }

    /** Reading the messages marks them all read for the caller. */
    private fun messages(c: Call): Reply {
        val chat = myChat(c)
        chat.readCount[c.user.id] = chat.messages.size
        return ok(chat.messages.map { toMessage(it, c.user) })
    }

    private fun sendMessage(c: Call): Reply {
        val chat = myChat(c)
        val me = c.user
        val text = c.read<SendMessageRequest>().content.trim()
        if (text.isEmpty()) throw ApiError(422, "Повідомлення не може бути порожнім")
        val msg = StoredMessage("m${nextMessageId++}", me.id, text, System.currentTimeMillis())
        chat.messages += msg
        chat.readCount[me.id] = chat.messages.size
        notify(chat.other(me.id), "message", "Нове повідомлення", "${me.user.name}: ${text.take(80)}")
        return ok(toMessage(msg, me))
    }

    // ─── Notifications, gifts, shop ───

    private fun poll(c: Call): Reply {
        val lastId = c.query["last_id"]?.toLongOrNull() ?: 0L
        val mine = notifications.filter { it.userId == c.user.id }.map { it.item }
        return ok(NotificationPollResponse(mine.maxOfOrNull { it.id } ?: 0L, mine.filter { it.id > lastId }))
    }

    private fun sendGift(c: Call): Reply {
        val r = c.read<SendGiftRequest>()
        val me = c.user
        val target = users[c.params[0]] ?: notFound()
        val gift = GIFTS.find { it.id == r.gift_id } ?: throw ApiError(404, "Подарунок не знайдено")
        if (target === me) throw ApiError(422, "Не можна надіслати подарунок собі")
        if (blockedBetween(me.id, target.id)) throw ApiError(403, "Користувач недоступний")
        if (me.user.coins < gift.price_coins) {
            throw ApiError(400, "Недостатньо монет для подарунка: потрібно ${gift.price_coins}, у вас ${me.user.coins}")
        }
        me.user = me.user.copy(coins = me.user.coins - gift.price_coins)
        giftsSent += GiftRecord(me.id, target.id, gift.id, r.message?.trim()?.ifEmpty { null }, r.is_private)
        notify(target.id, "gift", "Новий подарунок", "${me.user.name} надіслав(-ла) вам ${gift.icon} ${gift.name}")
        return ok(SendGiftResponse("success", "Подарунок надіслано! ${gift.icon}", me.user.coins))
    }

    /** The billing stand-in: a receipt is stored as pending and never makes anyone VIP. */
    private fun submitPayment(c: Call): Reply {
        val r = c.read<SubmitPaymentRequest>()
        if (r.payment_proof_base64.isBlank()) throw ApiError(422, "Додайте фото квитанції про оплату")
        val receipt = decodeBase64(r.payment_proof_base64) ?: throw ApiError(422, "Не вдалося прочитати квитанцію")
        val pack = (VIP_PACKAGES + COIN_PACKAGES).find { it.id == r.package_id || (r.sku != null && it.sku == r.sku) }
            ?: throw ApiError(422, "Пакет не знайдено")
        payments += PaymentRecord(payments.size + 1, c.user.id, pack.id, pack.sku, receipt, r.admin_notes)
        val text = "Квитанцію отримано. Оплата «${pack.name}» на перевірці — пакет буде активовано після підтвердження."
        return ok(SubmitPaymentResponse(true, "pending", text))
    }

    // ─── Verification ───

    private fun verificationStatus(c: Call): Reply {
        val me = c.user
        c.query["gesture_code"]?.let { code -> GESTURES.find { it.code == code }?.let { me.gestureCode = it.code } }
        val gesture = GESTURES.find { it.code == me.gestureCode } ?: GESTURES.first()
        val status = me.user.verificationStatus
        val latest = verifications.lastOrNull { it.userId == me.id }?.let {
            LatestVerificationDto(it.id, it.gestureCode, photoUrl(it.photoId), it.status, created_at = it.createdAt)
        }
        val word = when (status) {
            VerificationStatus.UNVERIFIED -> "none"
            VerificationStatus.PENDING_MODERATION -> "pending"
            VerificationStatus.VERIFIED -> "verified"
            VerificationStatus.REJECTED -> "rejected"
        }
        return ok(VerificationStatusResponse(status == VerificationStatus.VERIFIED, word, status.name, latest, gesture, GESTURES))
    }

    private fun submitVerification(c: Call): Reply {
        val r = c.read<SubmitVerificationRequest>()
        val me = c.user
        if (GESTURES.none { it.code == r.gesture_code }) throw ApiError(422, "Оберіть жест для верифікації")
        if (me.user.verificationStatus == VerificationStatus.VERIFIED) throw ApiError(422, "Ваш профіль уже верифіковано")
        val bytes = decodeBase64(r.gesture_photo_base64) ?: throw ApiError(422, "Не вдалося прочитати фото")
        val photoId = nextPhotoId++
        photoFiles[photoId] = bytes
        val createdAt = LocalDateTime.now().withNano(0).toString()
        val record = VerificationRecord(verifications.size + 1, me.id, r.gesture_code, photoId, createdAt)
        verifications += record
        me.user = me.user.copy(verificationStatus = VerificationStatus.PENDING_MODERATION)
        val text = "Фото надіслано на перевірку. Зазвичай це займає до 24 годин."
        return ok(SubmitVerificationResponse(true, "pending", VerificationStatus.PENDING_MODERATION.name, record.id, text))
    }

    // ─── Safety ───

    private fun block(c: Call): Reply {
        val r = c.read<BlockUserRequest>()
        val me = c.user
        val target = users[c.params[0]] ?: notFound()
        if (target === me) throw ApiError(422, "Не можна заблокувати самого себе")
        if (blocks.none { it.blockerId == me.id && it.blockedId == target.id }) {
            blocks += BlockRecord(me.id, target.id, r.reason, r.details)
        }
        return ok(SafetyApiResponse(true, "Користувача ${target.user.name} заблоковано"))
    }

    private fun report(c: Call): Reply {
        val r = c.read<ReportUserRequest>()
        val target = users[c.params[0]] ?: notFound()
        if (r.reason.isBlank()) throw ApiError(422, "Вкажіть причину скарги")
        reports += ReportRecord(c.user.id, target.id, r.reason, r.details)
        return ok(SafetyApiResponse(true, "Скаргу надіслано. Дякуємо, ми її розглянемо"))
    }

    // ─── Seed users ───

    private fun seed() {
        seedUser("Олена", "olena@talrabex.test", Gender.FEMALE, 24, "Київ", true, "Серйозні стосунки",
            "Люблю кав'ярні на Подолі та довгі прогулянки набережною ☕", listOf("Подорожі", "Книги", "Музика"),
            listOf(0xE11D48 to false, 0xF59E0B to false), VerificationStatus.VERIFIED)
        seedUser("Марта", "marta@talrabex.test", Gender.FEMALE, 26, "Львів", false, "Побачення та романтика",
            "UX/UI дизайнерка, мрію про подорожі Карпатами 🌿", listOf("Фотографія", "Подорожі", "Кіно"),
            listOf(0x8B5CF6 to false, 0x10B981 to true), VerificationStatus.UNVERIFIED)
        seedUser("Андрій", "andrii@talrabex.test", Gender.MALE, 29, "Одеса", true, "Спілкування та друзі",
            "Море, велосипед і гарна музика 🚴", listOf("Спорт", "Музика", "Кулінарія"),
            listOf(0x3B82F6 to false), VerificationStatus.UNVERIFIED)
        seedUser("Софія", "sofia@talrabex.test", Gender.FEMALE, 31, "Харків", false, "Подорожі",
            "Лікарка, люблю собак і гори 🐾", listOf("Тварини", "Подорожі", "Спорт"),
            listOf(0x14B8A6 to false), VerificationStatus.UNVERIFIED)
    }

    private fun seedUser(
        name: String, email: String, gender: Gender, age: Int, city: String, online: Boolean, goal: String,
        bio: String, interests: List<String>, photos: List<Pair<Int, Boolean>>, verification: VerificationStatus,
    ) {
        val acc = newAccount(name, email, SEED_PASSWORD, null)
        val birth = LocalDate.now().minusYears(age.toLong()).minusDays(40)
        applyProfile(acc, city = city, birth = birth, bio = bio, goal = goal, interests = interests)
        acc.user = acc.user.copy(
            gender = gender, isOnline = online, coins = 500, isProfileCompleted = true, verificationStatus = verification,
            isVerified = verification == VerificationStatus.VERIFIED,
        )
        photos.forEach { (rgb, private) -> addPhoto(acc, solidPng(rgb), private) }
    }

    companion object {
        /** The password of every seed account (ids "1".."4": olena, marta, andrii, sofia @talrabex.test). */
        const val SEED_PASSWORD = "password1"

        val CITIES = listOf(
            CityDto("Київ", "Київська область", 50.4501, 30.5234, true),
            CityDto("Львів", "Львівська область", 49.8397, 24.0297, true),
            CityDto("Одеса", "Одеська область", 46.4825, 30.7233, true),
            CityDto("Харків", "Харківська область", 49.9935, 36.2304),
            CityDto("Дніпро", "Дніпропетровська область", 48.4647, 35.0462),
            CityDto("Полтава", "Полтавська область", 49.5883, 34.5514),
        )
        val INTERESTS = listOf(
            InterestDto(1, "Подорожі", "✈️", "lifestyle"), InterestDto(2, "Музика", "🎵", "culture"),
            InterestDto(3, "Спорт", "⚽", "active"), InterestDto(4, "Кіно", "🎬", "culture"),
            InterestDto(5, "Книги", "📚", "culture"), InterestDto(6, "Кулінарія", "🍳", "lifestyle"),
            InterestDto(7, "Фотографія", "📷", "creative"), InterestDto(8, "Тварини", "🐾", "lifestyle"),
        )

        /** In the display texts that the app's edit screen shows and sends back as relationship_goal. */
        val GOALS = listOf("Серйозні стосунки", "Побачення та романтика", "Спілкування та друзі", "Подорожі")
        val GESTURES = listOf(
            GestureDto("peace", "Знак миру", "Покажіть два пальці (V) біля обличчя", "✌️"),
            GestureDto("thumbs_up", "Великий палець", "Підніміть великий палець догори біля обличчя", "👍"),
            GestureDto("ok", "Все гаразд", "Складіть пальці у знак «OK» біля щоки", "👌"),
        )
        val GIFT_CATEGORIES = mapOf("romantic" to "Романтичні", "friendly" to "Дружні", "luxury" to "Розкішні")
        val GIFTS = listOf(
            Gift(1, "Троянда", "🌹", price_coins = 10, category = "romantic", category_label = "Романтичні"),
            Gift(2, "Кава", "☕", price_coins = 15, category = "friendly", category_label = "Дружні"),
            Gift(3, "Ведмедик", "🧸", price_coins = 50, category = "romantic", category_label = "Романтичні"),
            Gift(4, "Торт", "🎂", price_coins = 100, category = "friendly", category_label = "Дружні"),
            Gift(5, "Діамант", "💎", price_coins = 250, category = "luxury", category_label = "Розкішні"),
        )

        /** amount is days for VIP packages, coins for coin packages. */
        val VIP_PACKAGES = listOf(
            ShopPackageDto(1, "talrabex_vip_1month", "1 місяць", "vip", 30, 199.0),
            ShopPackageDto(2, "talrabex_vip_3months", "3 місяці", "vip", 90, 449.0, badge = "-25%"),
            ShopPackageDto(3, "talrabex_vip_12months", "12 місяців", "vip", 365, 1199.0, badge = "-50%"),
        )
        val COIN_PACKAGES = listOf(
            ShopPackageDto(4, "talrabex_coins_100", "100 монет", "coins", 100, 50.0, description = "Вистачить на кілька подарунків"),
            ShopPackageDto(5, "talrabex_coins_600", "600 монет", "coins", 600, 199.0, badge = "Хіт продажів"),
            ShopPackageDto(6, "talrabex_coins_2000", "2000 монет", "coins", 2000, 499.0, badge = "Мега-пакет"),
        )
        val BANK_DETAILS = BankDetailsDto(
            card_number = "4441 1144 5566 7788",
            card_holder = "ТОВ «ТалраБекс»",
            bank_name = "Monobank",
            instructions = "Переведіть точну суму на картку, збережіть квитанцію та завантажте її нижче.",
        )

        private val UA_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        private val VISIT_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

        /** Parses "yyyy-MM-dd" or "dd.MM.yyyy" and refuses anyone under 18 (422 on birthdate). */
        private fun adultBirthdate(raw: String): LocalDate {
            val text = raw.trim()
            val date = runCatching { LocalDate.parse(text) }.getOrNull()
                ?: runCatching { LocalDate.parse(text, UA_DATE) }.getOrNull()
                ?: throw ApiError(422, "Невірна дата народження", mapOf("birthdate" to listOf("Невірна дата народження")))
            if (ageOf(date) < 18) {
                val text18 = "Реєстрація доступна лише особам старше 18 років"
                throw ApiError(422, text18, mapOf("birthdate" to listOf(text18)))
            }
            return date
        }

        private fun ageOf(birth: LocalDate) = Period.between(birth, LocalDate.now()).years

        private fun genderOf(text: String) = when (text.trim().lowercase()) {
            "male", "man", "m", "чоловік", "чоловіча" -> Gender.MALE
            "female", "woman", "f", "жінка", "жіноча" -> Gender.FEMALE
            else -> Gender.NON_BINARY
        }

        /** Accepts the goal codes the app knows ("serious", "casual"...) and their display texts. */
        private fun datingGoalOf(text: String) = when (text.trim().lowercase()) {
            "casual", "dating", "побачення та романтика" -> DatingGoal.DATING
            "friendship", "спілкування та друзі" -> DatingGoal.FRIENDSHIP
            "travel", "подорожі" -> DatingGoal.TRAVEL
            else -> DatingGoal.SERIOUS_RELATIONSHIP
        }

        private fun visitedText(at: Long): String {
            val minutes = (System.currentTimeMillis() - at) / 60_000
            return when {
                minutes < 1 -> "щойно"
                minutes < 60 -> "$minutes хв тому"
                minutes < 24 * 60 -> "${minutes / 60} год тому"
                else -> VISIT_TIME.format(Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()))
            }
        }

        /** Plain or data-URL base64; null when blank or not base64. */
        private fun decodeBase64(text: String): ByteArray? {
            val data = text.substringAfter("base64,").filterNot(Char::isWhitespace)
            if (data.isEmpty()) return null
            return runCatching { Base64.getDecoder().decode(data) }.getOrNull()?.takeIf { it.isNotEmpty() }
        }

        private fun imageType(bytes: ByteArray) = when {
            bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
            bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            bytes.size > 12 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
            else -> "application/octet-stream"
        }

        /** A small solid-colour PNG for the seed photos. */
        private fun solidPng(rgb: Int): ByteArray {
            val image = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}

/** Starts the stub on 127.0.0.1 at the port of the system property talrabex.stub.port (8080) and blocks. */
fun main(args: Array<String>) {
    val port = System.getProperty("talrabex.stub.port")?.toIntOrNull() ?: 8080
    val stub = StubApiServer(port).start()
    println("TalraBex stub API: ${stub.baseUrl}")
    synchronized(stub.lock) {
        stub.users.values.forEach { println("  seed user ${it.id}: ${it.email} / ${StubApiServer.SEED_PASSWORD}") }
    }
    Thread.currentThread().join()
}
