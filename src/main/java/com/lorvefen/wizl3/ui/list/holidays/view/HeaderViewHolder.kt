/*
 * Fills a header row with a holiday's name, day number and full month name, and keeps the bound
 * model so that a tap passes it to onClick. loadCardsHeader is a separate step: it loads up to
 * three card images, in the order center, left, right, skipping cards that have no image link.
 */
package com.lorvefen.wizl3.ui.list.holidays.view

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.network.MyImageLoader
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.HolidayModel
import java.text.SimpleDateFormat
import java.util.Date

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IViewHolder{
    /**
     * Stays null until the first onBind, so a tap before binding is ignored.
     */
    private var mModel:HolidayModel? = null
    private val mName: TextView = itemView.findViewById(R.id.viewHolderHeader_TextView_name)
    private val mDay: TextView = itemView.findViewById(R.id.viewHolderHeader_TextView_day)
    private val mMonth: TextView = itemView.findViewById(R.id.viewHolderHeader_TextView_month)
    private val mImgleft: ImageView = itemView.findViewById(R.id.imageLeft)
    private val mImgRight: ImageView = itemView.findViewById(R.id.imageRight)
    private val mImgCenter: ImageView = itemView.findViewById(R.id.imageCenter)


    var onClick : (HolidayModel)->Unit = {}

    init {
        itemView.setOnClickListener {
            if (mModel != null)
                onClick(mModel!!)
        }
    }

    override fun onBind(model: HolidayModel) {
        mModel = model
        mName.text = model.name
        mDay.text = model.day.toString()

        setMonth(model.month)

    }

    @SuppressLint("SimpleDateFormat")
    private fun setMonth(month: Int) {
        // java.util.Date months are zero-based, so month 0 gives January and 11 gives December. An
        // out-of-range value such as 12 rolls over into January of the next year.
        val date = Date()
        // The first day exists in every month, so the month never rolls over.
        date.date = 1
        date.month = month
        // "MMMM" gives the full month name in the default locale.
        val monthTxt = SimpleDateFormat("MMMM").format(date.time)
        mMonth.text = monthTxt
    }

    // Center, left and right each show the next card that has an image link
    fun loadCardsHeader(cards : Array<CardModel>){
        // i carries the scan position across all three image slots.
        var i = 0
        while (i < cards.size && cards[i].linkImg == null)
            i++

        if (i >= cards.size)
            // With no linked card at all, none of the three image views is touched.
            return

        MyImageLoader.instance.loadImgCards(
                cards[i].linkImg!!,
                mImgCenter){}

        // Step past the card just used, so the next slot gets a different card.
        i++
        while (i < cards.size && cards[i].linkImg == null)
            i++

        if (i >= cards.size)
            // Fewer than two linked cards leaves the left and right views unchanged.
            return

        MyImageLoader.instance.loadImgCards(
                cards[i].linkImg!!,
                mImgleft){}

        i++
        while (i < cards.size && cards[i].linkImg == null)
            i++

        if (i >= cards.size)
            // With only two linked cards, the right image is not loaded.
            return

        MyImageLoader.instance.loadImgCards(
                cards[i].linkImg!!,
                mImgRight){}

    }


}
