/*
 * Binds a native ad into a card list row: set stores the card, asks AppodealManager to register
 * the row's ad view, and either shows the row with the returned ad or hides it.
 */
package com.lorvefen.wizl3.ui.cards_tab.view

import android.view.View
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.model.CardModel

class AdViewHolder(itemView: View, var spanCount: Int?) : CardBaseViewHolder(itemView) {
    override fun set(model: CardModel) {
        super.set(model)
        var _nativeAdViewContentStream: NativeAdViewContentStream = itemView.findViewById(R.id._adNative)
        var nativeAd = AppodealManager.registerViewNativeAD(_nativeAdViewContentStream)
        if (nativeAd != null) {
            itemView.visibility = View.VISIBLE
            itemView.findViewById<NativeAdViewContentStream>(R.id._adNative).setNativeAd(nativeAd)
        } else {
            // GONE rather than INVISIBLE, so a slot with no ad takes no space in the list.
            itemView.visibility = View.GONE
        }
    }

    private fun upHeigth() {
    }

    override fun getAnimView(): View {
        return itemView.findViewById<NativeAdViewContentStream>(R.id._adNative)
    }
}
