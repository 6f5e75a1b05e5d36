package com.talrabex.app

import android.app.Application
import com.talrabex.app.core.di.TokenManager
import com.talrabex.app.core.sound.SoundManager

/**
 * Hands the application context to the singletons that need one before any screen starts.
 */
class TalraBexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        TokenManager.init(this)
        SoundManager.init(this)
    }
}
