/*
 * Holds one process-wide MediaPlayer wrapper, built lazily through a holder object, that streams
 * audio from URLs built on WizlApi.PHOTO_HOST. Each play call creates a fresh MediaPlayer and
 * prepares it asynchronously. Playback starts from onPrepared, so sound begins only once
 * preparation finishes. Alongside the player it keeps the chosen AudioModel, its list position, a
 * pause flag and a state object that callers must assign before use. The fragment routes track
 * clicks through that state.
 */
package com.lorvefen.wizl3.ui.audio

import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.support.v4.util.LruCache

import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.helpers.state.audio.AudioPlayerState

import java.io.IOException

class AudioPlayer private constructor() : MediaPlayer.OnPreparedListener {

    companion object {
        /**
         * Marks that no list position is selected; stop resets positionsAudio to this value.
         */
        val NONE_POSITION = 9999
        val instance: AudioPlayer by lazy {
            Holder
                .INSTANCE
        }
    }

    /**
     * With LruCache's default entry sizing, this holds at most 10 bitmaps and evicts the least
     * recently used one.
     */
    val cache: LruCache<String, Bitmap> = LruCache(10)
    var playingAudio: AudioModel? = null
    var positionsAudio: Int = NONE_POSITION
    var isPause: Boolean = false
    /**
     * Reading this before a caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var state: AudioPlayerState

    var firstSes: Int = 0

    var isChoiseTrack: Boolean = false

    /**
     * Reports only that a track is chosen, whereas isPlaying asks the player whether sound is
     * actually running.
     */
    val isPlayingAudio: Boolean
        get() {
            return playingAudio != null
        }

    private var player: MediaPlayer? = null

    private object Holder { val INSTANCE = AudioPlayer() }

    /**
     * MediaPlayer calls this once prepareAsync finishes, which is what starts playback.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        mp!!.start()
    }

    /**
     * Gives 0 when no player exists, otherwise the track length in milliseconds.
     */
    fun getDuration(): Int {
        if (player != null) {
            return player!!.duration
        }
        return 0
    }

    fun getCurrentPosition(): Int {
        return player!!.currentPosition
    }

    val isPlaying: Boolean
        get() {
            return player?.isPlaying == true
        }

    @Throws(IOException::class)
    fun play(url: String) {
        // The previous player is released before a new one replaces it, so only one MediaPlayer
        // holds decoder resources at a time.
        if (player != null) release()
        player = MediaPlayer()
        // For example, url "a.mp3" becomes PHOTO_HOST + "/a.mp3".
        player!!.setDataSource(WizlApi.PHOTO_HOST + "/" + url)
        player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player!!.setOnPreparedListener(this)
        player!!.prepareAsync()
        // A freshly started track is not paused, so the flag is cleared.
        isPause = false
    }

    fun play() {
        if (player != null) release()
        player = MediaPlayer()
        player!!.setDataSource(WizlApi.PHOTO_HOST + "/" + playingAudio?.audioUrl)
        player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player!!.setOnPreparedListener(this)
        player!!.prepareAsync()
        isPause = false
    }

    fun pause() {
        if (player != null)
            player!!.pause()
    }

    fun playAfterPause() {
        player!!.start()
    }

    fun stop() {
        if (player != null) {
            player!!.release()
            // A released player can't be asked anything, so it is dropped.
            player = null
        }
        positionsAudio = NONE_POSITION
    }

    fun completeMusic(complete: (isComplete: Boolean) -> Unit) {
        player?.let { player ->
            player.setOnCompletionListener {
            }
        }
    }

    fun release() {
        if (player != null) player!!.release()
    }

    /**
     * Looping is set only on the current player, and a player made by a later play call does not
     * inherit it.
     */
    fun isRepeatMode(bool: Boolean) {
        try {
            player?.let {
                it.isLooping = bool
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
