/*
 * Presenter for the audio screen, created only through newInstance. Its viewIsReady is empty, so
 * the fragment's readiness call has no effect here.
 */
package com.lorvefen.wizl3.ui.audio

import com.lorvefen.wizl3.ui.mvp.PresenterBase

class AudioPlayerPresenter private constructor() : PresenterBase<AudioPlayerContract.View>(), AudioPlayerContract.Presenter {



    companion object {
        fun newInstance(): AudioPlayerContract.Presenter {
            return AudioPlayerPresenter()
        }
    }

    override fun viewIsReady() {

    }
}
