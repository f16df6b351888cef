/*
 * Declares the MVP pair for a card framed by online style parts. The presenter sizes a part view
 * and loads the part's image into it. ICardOnlineView is how callers give the card its style model
 * and either a bitmap or a text, hide it, and read its width.
 */
package com.lorvefen.wizl3.ui.editor.view.card

import android.graphics.Bitmap
import com.lorvefen.wizl3.model.StyleOnlineModel
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface CardOnlineContract {

    interface View : MvpView {}

    interface Presenter : MvpPresenter<View> {
        fun activView(view: android.view.View, img: StyleOnlineModel.EditorStateSingle.Img)
    }

    interface ICardOnlineView {
        var styleOnlineModel: StyleOnlineModel.EditorStateSingle?
        var txt: String?
        var bmCard: Bitmap?
        val widthCard: Int
        fun set(styleOnlineModel: StyleOnlineModel.EditorStateSingle, bmCard: Bitmap)
        fun set(styleOnlineModel: StyleOnlineModel.EditorStateSingle, txt: String, isBottomText: Boolean)
        fun hideBlock()
        fun setWidthText(width: Int)
    }
}
