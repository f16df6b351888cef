/*
 * Common base for card rows: set stores the CardModel that subclasses read, and one item click
 * handler forwards to a lambda.
 */
package com.lorvefen.wizl3.ui.cards_tab.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorvefen.wizl3.model.CardModel

abstract class CardBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open lateinit var mCardModel : CardModel
    /**
     * A no-op by default, and can be replaced at each bind.
     */
    var onClickListner: () -> Unit = {}

    abstract fun  getAnimView() : View

    init {
        itemView.setOnClickListener {
            onClickListner()
        }
    }

    open fun set(model : CardModel) {
        mCardModel = model
    }
}
