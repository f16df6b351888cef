/*
 * RecyclerView adapter that inflates each row from the view_holder_style layout into a StyleHolder
 * and passes binding to the holder's onBind, without using the position.
 */
package com.lorvefen.wizl3.ui.editor.list.style

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvefen.wizl3.R

class StyleListAdapter : RecyclerView.Adapter<StyleHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = StyleHolder(LayoutInflater.from(parent.context!!).inflate(R.layout.view_holder_style, null))

    override fun onBindViewHolder(holder: StyleHolder, position: Int) {
        holder.onBind()
    }

    /**
     * Because this reports zero items, RecyclerView never creates or binds a holder.
     */
    override fun getItemCount(): Int {
        return 0
    }
}
