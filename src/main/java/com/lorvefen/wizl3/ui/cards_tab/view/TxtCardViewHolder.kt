/*
 * Binds a text card: shows the model's text and paints the card container with a colour drawn at
 * random from a fixed palette on every set call, so a recycled holder can change colour.
 */
package com.lorvefen.wizl3.ui.cards_tab.view

import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.CardModel
import java.util.Random

class TxtCardViewHolder(itemView: View) : CardBaseViewHolder(itemView) {
    private val colors = arrayOf(0xFFF6F8F9, 0xFFF2EBFF, 0xFFFFEFEF,
            0xFFD1F1FE, 0xFFB2F4F4, 0xFFB2F4F4, 0xFFFDEDBB)
    val mTxt: TextView = itemView.findViewById(R.id.viewHolderText_TextView_txt)
    private val mCont: CardView = itemView.findViewById(R.id.viewHolderText_CardView_cont)

    override fun getAnimView(): View = mTxt


    override fun set(model: CardModel) {
        super.set(model)
        mTxt.text = mCardModel.text
        // The palette holds Long ARGB literals, so each one is narrowed with toInt() because
        // setCardBackgroundColor takes an Int colour.
        mCont.setCardBackgroundColor(colors[Random().nextInt(colors.size)].toInt())
    }
}
