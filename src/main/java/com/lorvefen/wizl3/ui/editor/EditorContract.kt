/*
 * Defines the MVP contract for the card editor screen: the View side opens share pickers for a
 * file path or plain text, shows and hides progress and shows ads, while the Presenter holds the
 * card, addresistName and style and performs sharing.
 */
package com.lorvefen.wizl3.ui.editor

import android.support.v7.app.AppCompatActivity
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.StyleOnlineModel
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface EditorContract {

    interface View : MvpView {
        fun startActivityAppShare(shareFilePath: String)

        fun startActivityShare(text: String)

        fun startProgress()
        fun stopProgress()

        fun showAppodealInterstitial()

    }

    interface Presenter : MvpPresenter<EditorContract.View> {

        val SEARCH_CONTENT_ID: Int
        /**
         * EditorActivity assigns cardModel and addresistName from its intent before calling
         * viewIsReady.
         */
        var cardModel: CardModel
        var addresistName: String?
        var modelStyle: StyleOnlineModel?

        fun share()

        fun loadInterstitial(activity: AppCompatActivity)
    }
}
