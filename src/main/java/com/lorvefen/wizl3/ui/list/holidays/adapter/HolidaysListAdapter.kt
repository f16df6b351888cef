/*
 * Shows a flat list of rows in a RecyclerView, where each row carries a RowType and a
 * HolidayModel. The row type's ordinal is the view type, and onCreateViewHolder maps it back to a
 * layout and a holder. Click callbacks on the holders are wired to this adapter's three public
 * lambdas; title rows get no click handler. Binding hands each row's holiday to the holder through
 * IViewHolder. upAll replaces the whole list, while upHeader swaps only the first row.
 */
package com.lorvefen.wizl3.ui.list.holidays.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.list.holidays.view.HeaderViewHolder
import com.lorvefen.wizl3.ui.list.holidays.view.HolidayViewHolder
import com.lorvefen.wizl3.ui.list.holidays.view.IViewHolder
import com.lorvefen.wizl3.ui.list.holidays.view.SectionViewHolder
import com.lorvefen.wizl3.ui.list.holidays.view.TitleViewHolder

class HolidaysListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private val mItems:ArrayList<IItem> = ArrayList()

    var onClickHoliday: (HolidayModel)->Unit = {}
    var onClickSection: (HolidayModel)->Unit = {}
    var onClickHeader: (HolidayModel)-> Unit = {}

    /**
     * The ordinal goes out here and is compared in onCreateViewHolder, so both sides stay
     * consistent. Using the enum order this way makes HEADER 0, HOLIDAY 1, TITLE 2 and SECTION 3.
     */
    override fun getItemViewType(position: Int): Int = mItems[position].type.ordinal

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)

        return when {
            viewType == RowType.HOLIDAY.ordinal -> {
                val view = inflater.inflate(R.layout.view_holder_holiday, viewGroup, false)
                val holder = HolidayViewHolder(view)
                // The lambda reads onClickHoliday each time it is called, so assigning a new
                // callback later still takes effect for holders that already exist.
                holder.onClick = {
                    onClickHoliday(it)
                }
                holder
            }
            viewType == RowType.HEADER.ordinal -> {
                val view = inflater.inflate(R.layout.view_holder_header, viewGroup, false)
                val holder = HeaderViewHolder(view)
                holder.onClick = {
                    onClickHeader(it)
                }
                holder
            }
            viewType == RowType.TITLE.ordinal -> {
                val view = inflater.inflate(R.layout.view_holder_title, viewGroup, false)
                TitleViewHolder(view)
            }
            viewType == RowType.SECTION.ordinal -> {
                val view = inflater.inflate(R.layout.view_holder_section, viewGroup, false)
                SectionViewHolder(view).apply {
                    onClick = {
                        this@HolidaysListAdapter.onClickSection(it)
                    }
                }
            }
            else -> throw RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly")
        }
    }

    override fun getItemCount(): Int = mItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IViewHolder).onBind(mItems[position].holiday)
    }

    fun upHeader(item: IItem){
        // This assumes the header row sits at index 0. On an empty list it throws
        // IndexOutOfBoundsException, so call upAll first.
        mItems[0] = item
        notifyItemChanged(0)
    }

    fun upAll(items:Array<IItem>){
        mItems.clear()
        mItems.addAll(items)
        // Every row is redrawn, with no item animations.
        notifyDataSetChanged()
    }

    interface IItem{
        val type: RowType
        val holiday:HolidayModel
    }

    enum class RowType{
        HEADER,
        HOLIDAY,
        TITLE,
        SECTION
    }
}
