package com.talrabex.app.core.di

import android.content.Context
import android.content.SharedPreferences

/**
 * The session's bearer token and user id, kept in SharedPreferences so that MainActivity can
 * read them synchronously at start.
 */
object TokenManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("talrabex_session", Context.MODE_PRIVATE)
    }

    val token: String?
        get() = prefs.getString("token", null)

    fun setToken(token: String) {
        prefs.edit().putString("token", token).apply()
    }

    fun setUserId(userId: String) {
        prefs.edit().putString("user_id", userId).apply()
    }

    fun isAuthenticated(): Boolean = !token.isNullOrBlank()

    fun clear() {
        prefs.edit().clear().apply()
    }
}
