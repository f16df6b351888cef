/*
 * RecyclerView adapter that inflates each row from the view_holder_color layout into a ColorHolder
 * and passes binding to the holder's onBind, without using the position.
 */
package com.lorvefen.wizl3.ui.editor.list.color

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvefen.wizl3.R

class ColorListAdapter : RecyclerView.Adapter<ColorHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
        = ColorHolder(LayoutInflater.from(parent.context!!).inflate(R.layout.view_holder_color, null))

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        holder.onBind()
    }

    /**
     * Because this reports zero items, RecyclerView never creates or binds a holder.
     */
    override fun getItemCount(): Int {
        return 0
    }
}
