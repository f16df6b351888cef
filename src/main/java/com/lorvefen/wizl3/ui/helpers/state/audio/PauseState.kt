/*
 * Entered when the current track is clicked while it plays. Its constructor pauses the player and
 * notifies the listener, and clicks use the shared base logic.
 */
package com.lorvefen.wizl3.ui.helpers.state.audio

import android.util.Log

import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.AudioPlayer

class PauseState(listener : AudioStateListener) : AudioPlayerState(listener) {
    override fun onClickAudio(audioModel: AudioModel) {
        super.onClickAudio(audioModel)
    }

    init {
        Log.d("audioS", this::class.java.name + " ----")
        AudioPlayer.instance.pause()
        listener.onPause()
    }
}
