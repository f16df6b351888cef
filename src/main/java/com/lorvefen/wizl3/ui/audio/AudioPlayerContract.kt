/*
 * Declares the view and presenter roles for the audio screen on top of the MVP base types.
 */
package com.lorvefen.wizl3.ui.audio

import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface AudioPlayerContract {
    interface View : MvpView
    interface Presenter : MvpPresenter<View>
}
