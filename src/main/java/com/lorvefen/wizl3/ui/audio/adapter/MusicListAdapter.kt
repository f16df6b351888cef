/*
 * Feeds a list of AudioModel items into a RecyclerView. Each row inflates the view_music layout
 * into a ViewHolderMusic, which fills in its texts on bind, and a tap on a row hands that row's
 * model to the AudioListListener.
 */
package com.lorvefen.wizl3.ui.audio.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.view.ViewHolderMusic

class MusicListAdapter(
        private var audioList: ArrayList<AudioModel>,
        var listener: MusicListAdapter.AudioListListener
        ) : RecyclerView.Adapter<ViewHolderMusic>() {

    /**
     * Receives the model of the row the user tapped.
     */
    interface AudioListListener{
        fun onClickAudio(audioModel: AudioModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMusic {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_music, parent, false)
        return ViewHolderMusic(v)
    }

    override fun getItemCount(): Int {
        return audioList.size
    }



    override fun onBindViewHolder(holder: ViewHolderMusic, position: Int) {

            val ar = audioList.get(position)

            holder.onBind(ar)

        holder.itemView.setOnClickListener {
            // The item is read from the list when the tap happens, using the position this row was
            // bound at.
            listener.onClickAudio(audioList[position])
        }

    }




}
