/*
 * Feeds a RecyclerView of cards, mapping each CardModel type to one of four view types, each with
 * its own layout and holder. add() appends a page of cards and, for users who are not premium, one
 * extra card built with -11 values. Binding the last position calls onEndedListner, so the owner
 * can load the next page. A click passes the card and its holder to onClickItemListner, and
 * deleteAll() empties the list.
 */
package com.lorvefen.wizl3.ui.cards_tab.helpers

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.cards_tab.view.AdViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.CardBaseViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.GifCardViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.ImgCardViewHolder
import com.lorvefen.wizl3.ui.cards_tab.view.TxtCardViewHolder

class ListCardsAdapter : RecyclerView.Adapter<CardBaseViewHolder>() {
    private val mItems: MutableList<CardModel> = ArrayList()

    private var spanCount = 2

    companion object {
        private const val LOG_TAG = "ListCardsAdapter";
        private const val ITEM_VIEW_TYPE_IMG = 0
        private const val ITEM_VIEW_TYPE_GIF = 1
        private const val ITEM_VIEW_TYPE_TXT = 2
        private const val ITEM_VIEW_TYPE_AD = 3
    }

    /**
     * Any type other than IMG, GIF or AD gets the text layout.
     */
    override fun getItemViewType(position: Int): Int {
        when (mItems.get(position).type) {
            CardModel.CardType.IMG -> return ITEM_VIEW_TYPE_IMG
            CardModel.CardType.GIF -> return ITEM_VIEW_TYPE_GIF
            CardModel.CardType.AD -> return ITEM_VIEW_TYPE_AD
            else -> return ITEM_VIEW_TYPE_TXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardBaseViewHolder {
        var view: View
        when (viewType) {
            ITEM_VIEW_TYPE_IMG -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_img, parent, false)
                // The image, gif and ad holders receive spanCount, which stays 2 because nothing
                // here changes it; the text holder does not receive it.
                return ImgCardViewHolder(view, spanCount)
            }
            ITEM_VIEW_TYPE_GIF -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_gif, parent, false)
                return GifCardViewHolder(view, spanCount)
            }
            ITEM_VIEW_TYPE_AD -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_ad, parent, false)
                return AdViewHolder(view, spanCount)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_txt, parent, false)
                return TxtCardViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: CardBaseViewHolder, position: Int) {
        var model = mItems.get(position)
        holder.set(model)
        // The lambda reads mItems at the position captured when the row was bound, and only does
        // so when the click happens.
        holder.onClickListner = {
            onClickItemListner(mItems.get(position), holder)
        }
        // This fires every time the last row is bound, so scrolling away from it and back can call
        // onEndedListner again for the same page.
        if (position == mItems.size - 1) {
            onEndedListner()
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    var onClickItemListner: (CardModel, CardBaseViewHolder) -> Unit = { _, _ -> }
    var onEndedListner: () -> Unit = { }

    fun add(listModels: Array<CardModel>) {
        // An empty page returns before any insert is reported.
        if (listModels.isEmpty()) return
        // The old size is the first inserted index; with 10 cards and a new page of 5 plus the
        // extra card, this reports notifyItemRangeInserted(10, 6).
        var posStartFrom = mItems.size;
        if (!mItems.isEmpty()) {
            // Same first card means this page is already loaded, unless both are -3 placeholders
            if (mItems[0].id == listModels[0].id && (listModels[0].id != -3 || mItems[0].id != -3)) return
            mItems.addAll(listModels);
        } else {
            mItems.addAll(listModels);
        }
        if (!UserPersisten.isPremium()) {
            val model = CardModel(-11, -11, null, null, null)
            mItems.add(model)
        }
        notifyItemRangeInserted(posStartFrom, mItems.size - posStartFrom)
    }

    /**
     * After clear(), the next add() takes the empty-list branch, so its first card is not compared
     * with an earlier page.
     */
    fun deleteAll() {
        mItems.clear()
        notifyDataSetChanged()
    }
}
