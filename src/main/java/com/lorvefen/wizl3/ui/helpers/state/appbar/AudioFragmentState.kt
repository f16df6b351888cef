/*
 * Sets up the bottom bar and floating button for the audio screen. While the button is hidden, it
 * is centred with a camera icon on a white, visible bar. Once the button is shown, the bar gets
 * the music menu.
 */
package com.lorvefen.wizl3.ui.helpers.state.appbar

import android.app.Activity
import android.support.design.bottomappbar.BottomAppBar
import android.support.design.widget.FloatingActionButton
import android.view.View

import com.lorvefen.wizl3.R

class AudioFragmentState(val activity: Activity) : StateNavigationBar(activity) {
    override fun hidesFab(fab: FloatingActionButton, bar: BottomAppBar) {
        bar.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_CENTER
        fab.setImageResource(R.drawable.ic_menu_camera)
        bar.background = activity.resources.getDrawable(R.drawable.bg_white)
        bar.visibility = View.VISIBLE
    }

    override fun showsFab(fab: FloatingActionButton, bar: BottomAppBar) {
        bar.replaceMenu(R.menu.menu_music)
        // Hide-on-scroll stays set on the shared bar until another state, such as the search
        // state, turns it off again.
        bar.hideOnScroll = true
    }

}
