/*
 * Entered to start or resume playback. Its constructor notifies the listener first, then starts
 * the audio.
 */
package com.lorvefen.wizl3.ui.helpers.state.audio

import android.util.Log

import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.AudioPlayer

class PlayState(listener : AudioStateListener) : AudioPlayerState(listener) {
    override fun onClickAudio(audioModel: AudioModel) {
        super.onClickAudio(audioModel)
    }

    init {
        Log.d("audioS", this::class.java.name + " ----")
        listener.onPlay()
        // During this constructor the singleton still holds the previous state, because assignment
        // runs after construction. So only a resume from pause calls playAfterPause, while the
        // stop-then-play path calls play().
        if (AudioPlayer.instance.state is PauseState)
            AudioPlayer.instance.playAfterPause()
        else
            AudioPlayer.instance.play()

    }

}
