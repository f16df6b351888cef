/*
 * Shows a month header row. onBind reads only model.month and writes that month's full name for
 * the current year in the default locale.
 */
package com.lorvefen.wizl3.ui.list.holidays.view

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.HolidayModel

import java.text.SimpleDateFormat
import java.util.Date

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IViewHolder {
    private val mTitle: TextView = itemView.findViewById(R.id.viewHolderTitle_TextView_title)

    @SuppressLint("SimpleDateFormat")
    override fun onBind(model: HolidayModel) {
        val date = Date()
        // Day 1 keeps the month from rolling over on short months
        date.date = 1
        date.month = model.month
        // LLLL is the standalone full month name, so month 0 gives "January". Languages with
        // grammatical cases get the nominative form.
        val text = SimpleDateFormat("LLLL").format(date.time)
        mTitle.text = text
    }
}
