/*
 * Shows a card's GIF in a grid column. set stores the model, finds the views, clears the old
 * drawable, sizes the image through upHeigth and only then hands the link to FileLoader. upHeigth
 * reads mGif, mCont and mCardModel, so they must be assigned before it runs.
 */
package com.lorvefen.wizl3.ui.cards_tab.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.transport.FileLoader
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.helpers.DisplayHelper
import pl.droidsonroids.gif.GifImageView

class GifCardViewHolder(itemView: View, var spanCount: Int) : CardBaseViewHolder(itemView) {


    lateinit var mGif : GifImageView
    var text = itemView.findViewById<TextView>(R.id.text_test)
    lateinit var mCont : View
    private val mColors = arrayOf(0xFFFFEEBB.toInt(), 0xFFB1F9DA.toInt(), 0xFFA3F7F6.toInt(),
                    0xFFFFEEEE.toInt(), 0xFFCCF2EE.toInt(),0xFFF5E9FD.toInt())

    companion object {
        // Shared by every GifCardViewHolder, so each newly coloured container takes the next
        // colour, wrapping after the sixth.
        private var sNumColor : Int = 0
    }
    override fun set(model: CardModel) {
        super.set(model)

        mGif = itemView.findViewById(R.id.viewHolderGif_GifImageView_gif)
        mCont = itemView.findViewById(R.id.viewHolderGif_CardView_cont)
        // Clears a recycled row's previous image before the new one loads.
        mGif.setImageDrawable(null)
        upHeigth()

        if (mCardModel.linkImg!=null) {
            FileLoader.load(model.linkImg!!, mGif)
        }
    }

    // Fits the image to the column width, keeping the card's aspect ratio
    private fun upHeigth() {
        var lpGif = mGif.layoutParams as ViewGroup.MarginLayoutParams
        var lpCont = mCont.layoutParams as ViewGroup.MarginLayoutParams

        var width = (DisplayHelper.getWidthPixels().toFloat() / spanCount - lpGif.leftMargin - lpGif.rightMargin
                - lpCont.leftMargin - lpCont.rightMargin)

        // For example, a 1080 px screen with spanCount 2 and four 8 px margins gives width 508,
        // and a 400x300 card then gets height 300*508/400 = 381.
        var height = mCardModel.heigth * width / mCardModel.width

        mGif.layoutParams.height = height.toInt()
        mGif.layoutParams.width = width.toInt()

        text.text = "${mGif.layoutParams.width}x${mGif.layoutParams.height}\n${mCardModel.width}x${mCardModel.heigth}"

        // The tag marks a container that is already coloured, so a recycled row keeps its first
        // colour.
        if (mCont.tag==null) {
            if (sNumColor>= mColors.size){
                sNumColor = 0
            }
            mCont.tag = sNumColor
            mCont.setBackgroundColor(mColors[sNumColor])
            sNumColor++
        }
    }

    override fun getAnimView(): View {
        return mGif
    }
}
