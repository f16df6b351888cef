/*
 * Sizes a frame part view to its style image's width and height, clears its background and loads
 * the image link into it through the shared image loader. A null link leaves the view sized but
 * blank, and load errors are only printed.
 */
package com.lorvefen.wizl3.ui.editor.view.card

import android.view.View
import com.lorvefen.wizl3.logick.network.MyImageLoader
import com.lorvefen.wizl3.model.StyleOnlineModel
import com.lorvefen.wizl3.ui.mvp.PresenterBase

class CardOnlinePresenter : PresenterBase<CardOnlineContract.View>(), CardOnlineContract.Presenter {

    override fun viewIsReady() {

    }

    override fun activView(view: View, img: StyleOnlineModel.EditorStateSingle.Img) {
        view.background = null
        view.layoutParams.width = img.width
        view.layoutParams.height = img.height
        load(view, img.link)
    }

    private fun load(view: View, url: String?) {
        url ?: return
        MyImageLoader.instance.loadMemory(url, view) { error -> error?.printStackTrace() }
    }
}
