/*
 * Shows a list of AddresistModel rows in a RecyclerView, inflating one layout per row and passing
 * a tap on a row to the listener given at construction. The rows change only through up(), which
 * replaces the whole list and redraws every row.
 */
package com.lorvefen.wizl3.ui.cards_tab.helpers

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.ui.cards_tab.view.AddresistViewHolder

class AddresistsAdapter(var listenerOn: OnClickAdresistListener) : RecyclerView.Adapter<AddresistViewHolder>() {
    private val mItems: MutableList<AddresistModel> = ArrayList()

    interface OnClickAdresistListener {
        fun onClickAdresist(model: AddresistModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddresistViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_addresist, parent, false);
        return AddresistViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: AddresistViewHolder, position: Int) {
        val model: AddresistModel = mItems.get(position)
        holder.set(model);
        // A new listener is set on each bind so that a recycled holder reports the model it now
        // shows, not an earlier one.
        holder.itemView.setOnClickListener {
            listenerOn.onClickAdresist(model)
        }
    }

    /**
     * The array is copied into mItems, so later changes to the array do not show until up() is
     * called again.
     */
    fun up(array: Array<AddresistModel>) {
        mItems.clear()
        mItems.addAll(array)
        notifyDataSetChanged()
    }

}
