/*
 * Its constructor stops the player and notifies the listener. In these classes it is set only when
 * switching tracks, and PlayState replaces it right after.
 */
package com.lorvefen.wizl3.ui.helpers.state.audio

import android.util.Log

import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.AudioPlayer

class StopState(listener : AudioStateListener) : AudioPlayerState(listener) {
    override fun onClickAudio(audioModel: AudioModel) {
        super.onClickAudio(audioModel)
    }

    init {
        Log.d("audioS", this::class.java.name + " ----")
        AudioPlayer.instance.stop()
        listener.onStop()

    }
}
