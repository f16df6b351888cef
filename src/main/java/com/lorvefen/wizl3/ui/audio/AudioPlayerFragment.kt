/*
 * Shows a list of audio tracks and hands track clicks to the state held by the shared AudioPlayer.
 * When the view is created, it sets the player's state to a StopState bound to this fragment's
 * AudioListener. That listener's callbacks redraw the whole list, so the rows follow play, pause
 * and stop. Tracks load asynchronously from AudioService and are copied, reversed and wrapped in a
 * MusicListAdapter that reports clicks back here. The presenter is attached in onCreate and told
 * the view is ready once the activity is created.
 */
package com.lorvefen.wizl3.ui.audio

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.services.AudioService
import com.lorvefen.wizl3.model.AudioModel
import com.lorvefen.wizl3.ui.audio.adapter.MusicListAdapter
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentBase
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager
import com.lorvefen.wizl3.ui.helpers.state.audio.AudioPlayerState
import com.lorvefen.wizl3.ui.helpers.state.audio.AudioStateListener
import com.lorvefen.wizl3.ui.helpers.state.audio.StopState

class AudioPlayerFragment : FragmentBase(), AudioPlayerContract.View, MusicListAdapter.AudioListListener {

    private lateinit var mAudioListView: RecyclerView

    companion object {
        @JvmField
        val tag: String = "AudioPlayerFragment"

        fun newInstance(): FragmentBase {
            val fragment = AudioPlayerFragment()
            return fragment
        }
    }

    private var mStatePlayer: AudioPlayerState? = null

    private val mPresentor: AudioPlayerContract.Presenter = AudioPlayerPresenter.newInstance()

    /**
     * Reads the fragment's list view, so its callbacks assume onCreateView has already assigned
     * mAudioListView.
     */
    class AudioListener(var fragment: AudioPlayerFragment) : AudioStateListener {
        override fun onPlay() {
            fragment.mAudioListView.adapter?.notifyDataSetChanged()
        }

        override fun onPause() {
            fragment.mAudioListView.adapter?.notifyDataSetChanged()
        }

        override fun onStop() {
            fragment.mAudioListView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresentor.attachView(this)
        // Touching instance forces the lazy singleton to be built here.
        AudioPlayer.instance
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val bundle = Bundle()
        bundle.putString("musik", "http://link")

        result(Activity.RESULT_OK, bundle)

        val layout = inflater.inflate(R.layout.fragment_audio_player, container, false)
        layout.findViewById<View>(R.id.back_f).setOnClickListener {

            FragmentNavigationManager.instance.pop()
        }
        mAudioListView = layout.findViewById(R.id.music_list)

        val audio = AudioPlayer.instance
        // Each view creation replaces the player's state, so state callbacks reach this fragment
        // instance and its list.
        audio.state = StopState(AudioListener(this))

        initAudioList()

        return layout
    }

    private fun initAudioList() {

        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAudioListView.layoutManager = manager

        // When models is null no adapter is set, and the list stays empty.
        AudioService.instance.load { error: String?, models: Array<AudioModel>? ->
            if (models != null) {
                // Each model is copied field by field, then the list is reversed, so a loaded [A,
                // B, C] is shown as C, B, A.
                val audios = models.mapTo(ArrayList()) { AudioModel(it.id, it.audioUrl, it.name, it.author, it.photo) }
                audios.reverse()
                audios.let {
                    mAudioListView.adapter = MusicListAdapter(it, this)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Waits until the activity exists before signalling readiness to the presenter.
        mPresentor.viewIsReady()
    }

    /**
     * Behaviour on click depends on whichever state the player currently holds.
     */
    override fun onClickAudio(audioModel: AudioModel) {
        AudioPlayer.instance.state.onClickAudio(audioModel)
    }
}
