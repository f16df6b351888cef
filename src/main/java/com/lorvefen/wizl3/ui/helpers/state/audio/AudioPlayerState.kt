/*
 * Base of the playback state machine held in the AudioPlayer singleton. A click stores the track
 * as playing, then replaces the singleton's state object, and each new state does its work in its
 * constructor.
 */
package com.lorvefen.wizl3.ui.helpers.state.audio

import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.AudioPlayer

abstract class AudioPlayerState(var listener: AudioStateListener) {

    open fun onClickAudio(audioModel: AudioModel) {
        AudioPlayer.instance.playingAudio = audioModel

        // A repeat click on the last track toggles it: playing pauses, while stopped or paused
        // plays.
        if (audioModel.id == AudioPlayer.instance.positionsAudio) {
            when (AudioPlayer.instance.state) {
                is PlayState -> AudioPlayer.instance.state = PauseState(listener)
                is StopState -> AudioPlayer.instance.state = PlayState(listener)
                is PauseState -> AudioPlayer.instance.state = PlayState(listener)
            }
        } else {
            // A different track always passes through StopState first, so the old audio stops
            // before PlayState starts. For example, with track 7 playing, a click on track 9 runs
            // stop, then play.
            when (AudioPlayer.instance.state) {
                is PlayState -> {
                    AudioPlayer.instance.state = StopState(listener)
                    AudioPlayer.instance.state = PlayState(listener)
                }
                is StopState -> AudioPlayer.instance.state = PlayState(listener)
                is PauseState -> {
                    AudioPlayer.instance.state = StopState(listener)
                    AudioPlayer.instance.state = PlayState(listener)
                }
            }
        }
        // This is stored only after the switch, so the comparison above always sees the previous
        // click's id.
        AudioPlayer.instance.positionsAudio = audioModel.id
    }
}
