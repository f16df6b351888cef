/*
 * Holds one hint-word row: onBind puts the word in its text view and routes row clicks to
 * listenerClickWord.
 */
package com.lorvefen.wizl3.ui.search.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorvefen.wizl3.R

class HintsWordHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

    private lateinit var mTxtWord: TextView
    lateinit var listenerClickWord : () -> Unit

    fun onBind(word: String){
        mTxtWord = itemView.findViewById(R.id.search_word)
        mTxtWord.setText(word)
        // listenerClickWord is read at click time, so it can be assigned after onBind but must be
        // set before the first tap.
        itemView.setOnClickListener { listenerClickWord() }
    }

}
