/*
 * Shows one holiday as a list row: onBind stores the model, fills the name, the day number and a
 * short month name, clears the icon view's old background, then hands the icon link and view to
 * MyImageLoader. Tapping the row passes the last bound model to onClick.
 */
package com.lorvefen.wizl3.ui.list.holidays.view

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.network.MyImageLoader
import com.lorvefen.wizl3.model.HolidayModel

import java.text.SimpleDateFormat
import java.util.Date

class HolidayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IViewHolder {
    private val mName: TextView = itemView.findViewById(R.id.viewHolderHoliday_TextView_name)
    private val mDay: TextView = itemView.findViewById(R.id.viewHolderHoliday_TextView_day)
    private val mIco: View = itemView.findViewById(R.id.viewHolderHoliday_View_ico)
    private val mMonth: TextView = itemView.findViewById(R.id.viewHolderHoliday_TextView_month)
    /**
     * This stays null until the first onBind, so taps before binding are ignored. The listener
     * reads it at tap time, so a reused row reports its current holiday.
     */
    private var mModel: HolidayModel? = null
    var onClick: (holiday: HolidayModel) -> Unit = {}

    init {
        itemView.setOnClickListener {
            mModel?.let { onClick(it) }
        }
    }

    override fun onBind(model: HolidayModel) {
        mModel = model

        mName.text = model.name
        mDay.text = model.day.toString()
        setMonth(model.month)

        // Rows are reused, so this drops the icon left by an earlier holiday before the new one is
        // requested.
        if (mIco.background != null) mIco.background = null

        MyImageLoader.instance.loadIcons(model.icoLink, mIco) {}
    }

    @SuppressLint("SimpleDateFormat")
    private fun setMonth(month: Int) {
        val date = Date()
        // Day 1 keeps the month from rolling over on short months
        date.date = 1
        // Date months count from 0, so month 2 gives "Mar" in an English default locale. The year
        // stays the current one.
        date.month = month
        val text = SimpleDateFormat("MMM").format(date.time)
        mMonth.text = text
    }

    companion object {
        private const val LOG_TAG = "HolidayViewHolder"
    }
}
