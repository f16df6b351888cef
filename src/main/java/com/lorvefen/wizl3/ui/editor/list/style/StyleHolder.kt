/*
 * Wraps one inflated style row view so RecyclerView can reuse it.
 */
package com.lorvefen.wizl3.ui.editor.list.style

import android.support.v7.widget.RecyclerView
import android.view.View

class StyleHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    fun onBind(){}
}
