package com.lorvefen.wizl3.ui.editor.dialog

import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorvefen.wizl3.logick.network.MyImageLoader
import com.lorvefen.wizl3.logick.services.StyleOnlineService
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.editor.EditorActivity
import com.lorvefen.wizl3.ui.editor.view.card.CardOnlineView
import com.lorvefen.wizl3.ui.editor.view.menu.MenuEditorView
import com.lorvefen.wizl3.ui.helpers.DisplayHelper

/**
 * Bottom sheet with the opened card framed by the online style, and the editor menu under it.
 */
class DialogStartEditor : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        // The card EditorActivity was opened with, the one its presenter holds.
        val card = activity!!.intent.getParcelableExtra<Parcelable>(EditorActivity.EXTRA_CARD_MODEL) as CardModel

        val cardView = CardOnlineView(context)
        val menuView = MenuEditorView(context)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(cardView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(menuView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        StyleOnlineService.instance.load { style ->
            val link = card.linkImg
            if (link == null) {
                cardView.set(style.singleTextStyle, card.text ?: "", false)
            } else {
                // The card's picture as a bitmap (a GIF's first frame); if it fails to load, the
                // card stays empty.
                MyImageLoader.instance.loadMemory(link, DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels()) { error, bitmap, _ ->
                    if (bitmap != null) cardView.set(style.singleImageStyle, bitmap) else error?.printStackTrace()
                }
            }
        }
        return root
    }
}
