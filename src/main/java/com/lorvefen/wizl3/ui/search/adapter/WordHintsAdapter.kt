/*
 * Shows hint words in a RecyclerView, one HintsWordHolder per word, each inflated from
 * view_holder_word_hint.
 */
package com.lorvefen.wizl3.ui.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.ui.search.view.HintsWordHolder

class WordHintsAdapter(var listWords: ArrayList<String>, var listenerWord: () -> Unit) : RecyclerView.Adapter<HintsWordHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup , viewType: Int): HintsWordHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_word_hint, parent, false)
        return HintsWordHolder(view)
    }

    override fun getItemCount(): Int {
        return listWords.size
    }

    override fun onBindViewHolder(holder: HintsWordHolder, position: Int) {
        holder.onBind(listWords[position])
        // Reassigned on every bind because holders are recycled. The callback takes no argument,
        // so the listener cannot tell which word was tapped.
        holder.listenerClickWord = { listenerWord() }
    }

}
