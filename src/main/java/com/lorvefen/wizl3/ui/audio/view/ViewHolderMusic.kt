/*
 * Holds one row of the music list. On each bind it looks up its seven child views by id and writes
 * the model's author and name into the two text views. The image, progress bar and buttons are
 * only looked up here, not changed.
 */
package com.lorvefen.wizl3.ui.audio.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.AudioModel

class ViewHolderMusic(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are lateinit and are set only inside onBind, so reading any of them before the first
     * bind throws.
     */
    private lateinit var img: NetworkImageView
    private lateinit var nameTxt: TextView
    private lateinit var authorTxt: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var useBtn: View
    private lateinit var shadow: View
    private lateinit var pauseBtn: View


    fun onBind(audioModel: AudioModel){

        authorTxt = itemView.findViewById(R.id.author)
        nameTxt = itemView.findViewById(R.id.name)
        img = itemView.findViewById(R.id.img)
        useBtn = itemView.findViewById(R.id.useBtn)
        progressBar = itemView.findViewById(R.id.progressBar)
        shadow = itemView.findViewById(R.id.shadow)
        pauseBtn = itemView.findViewById(R.id.pauseBtn)

        authorTxt.text = audioModel.author
        nameTxt.text = audioModel.name

    }

}
