/*
 * Wraps one inflated color row view so RecyclerView can reuse it.
 */
package com.lorvefen.wizl3.ui.editor.list.color

import android.support.v7.widget.RecyclerView
import android.view.View

class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    fun onBind(){}
}
