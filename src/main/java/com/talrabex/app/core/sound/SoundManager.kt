/*
 * Builds one SoundPool with three preloaded samples and keeps a map from raw resource id to the
 * pool's sample id. init fills both, and each play helper looks its resource up in that map and
 * plays it once at full volume.
 */
package com.talrabex.app.core.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.talrabex.app.R

/**
 * Short UI sounds. They are loaded once at start, so a play call later costs nothing; a call
 * before init does nothing.
 */
object SoundManager {
    internal var soundPool: SoundPool? = null
    private val soundIds = mutableMapOf<Int, Int>()

    fun init(context: Context) {
        val pool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        // SoundPool.load is asynchronous, so a play that comes straight after init can arrive
        // before a sample is ready.
        listOf(R.raw.sound_message, R.raw.sound_like, R.raw.sound_gift).forEach { resId ->
            soundIds[resId] = pool.load(context, resId, 1)
        }
        soundPool?.release()
        soundPool = pool
    }

    fun playMessageSound() = play(R.raw.sound_message)

    fun playLikeSound() = play(R.raw.sound_like)

    fun playGiftSound() = play(R.raw.sound_gift)

    private fun play(resId: Int) {
        val id = soundIds[resId] ?: return
        // The arguments are left and right volume 1, priority 1, loop 0 (play once) and rate 1
        // (normal speed).
        soundPool?.play(id, 1f, 1f, 1, 0, 1f)
    }
}
