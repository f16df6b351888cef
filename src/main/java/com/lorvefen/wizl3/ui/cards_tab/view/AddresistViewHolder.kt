/*
 * Shows an AddresistModel's name in a plain RecyclerView row.
 */
package com.lorvefen.wizl3.ui.cards_tab.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.AddresistModel

class AddresistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mTxt = itemView.findViewById<TextView>(R.id.viewHolidayAddresist_TextView_txt)

    /**
     * Stays unset until the first set call, which also copies the name into mTxt.
     */
    private lateinit var mModel : AddresistModel

    fun set(model: AddresistModel) {
        mModel = model
        mTxt.text = mModel.name
    }
}
