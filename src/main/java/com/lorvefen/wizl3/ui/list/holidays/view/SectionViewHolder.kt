/*
 * Shows a section header row with the holiday's name and an icon picked by its id. Tapping the row
 * passes the last bound model to onClick, and taps before any bind are ignored.
 */
package com.lorvefen.wizl3.ui.list.holidays.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.HolidayModel

class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IViewHolder {
    private val mName: TextView = itemView.findViewById(R.id.viewHolderSection_TextView_name)
    private val mIco: View = itemView.findViewById(R.id.viewHolderSection_View_ico)
    private var mModel: HolidayModel? = null
    var onClick: (holiday: HolidayModel) -> Unit = {}

    init {
        itemView.setOnClickListener {
            mModel?.let { onClick(it) }
        }
    }

    /**
     * Both branches set the icon and the top margin because rows are recycled. A value left from
     * an earlier bind must be overwritten each time.
     */
    override fun onBind(model: HolidayModel) {
        mModel = model

        mName.text = model.name
        // Id -1 gets the pie icon and no top margin; any other id gets cat_emoji and a top
        // margin.
        if (model.id == HolidayService.HolidayId.BIRTHDAY) {
            mIco.setBackgroundResource(R.mipmap.pie)
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            mIco.setBackgroundResource(R.mipmap.cat_emoji)
            // RecyclerView's own layout params extend MarginLayoutParams, which this cast relies
            // on.
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Layout margins are in pixels, so this gap does not scale with screen density.
            // Assigning the params back asks for a new layout.
            params.topMargin = 40
            itemView.layoutParams = params
        }
    }
}
