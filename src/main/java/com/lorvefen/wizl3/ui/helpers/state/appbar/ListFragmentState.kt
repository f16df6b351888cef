/*
 * Sets up the list screen's bar. While the button is hidden, it is centred, tinted with the list
 * colour and given an add icon on a white bar. Once the button is shown, the bar gets the card
 * menu and a calendar navigation icon.
 */
package com.lorvefen.wizl3.ui.helpers.state.appbar

import android.app.Activity
import android.support.design.bottomappbar.BottomAppBar
import android.support.design.widget.FloatingActionButton
import android.view.View

import com.lorvefen.wizl3.R

class ListFragmentState(val activity: Activity) : StateNavigationBar(activity) {
    override fun showsFab(fab: FloatingActionButton, bar: BottomAppBar) {
        bar.replaceMenu(R.menu.menu_list_card)
        bar.setNavigationIcon(R.drawable.icon_calendar)
    }

    override fun hidesFab(fab: FloatingActionButton, bar: BottomAppBar) {
        bar.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_CENTER
        fab.backgroundTintList = activity.resources.getColorStateList(R.color.fab_list)
        fab.setImageResource(R.drawable.icon_add)
        bar.background = activity.resources.getDrawable(R.drawable.bg_white)
        // The editor state sets the bar GONE, so it has to be made visible again here.
        bar.visibility = View.VISIBLE

    }

}
