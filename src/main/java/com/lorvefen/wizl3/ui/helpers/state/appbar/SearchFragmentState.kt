/*
 * Prepares the search screen's bar. The button moves to the end with a manage icon, then it is
 * hidden again and the search menu is put in place.
 */
package com.lorvefen.wizl3.ui.helpers.state.appbar

import android.app.Activity
import android.support.design.bottomappbar.BottomAppBar
import android.support.design.widget.FloatingActionButton
import android.view.View

import com.lorvefen.wizl3.R

class SearchFragmentState(activity: Activity) : StateNavigationBar(activity)
{
	override fun hidesFab(fab : FloatingActionButton,  bar : BottomAppBar)
	{
		bar.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
		fab.setImageResource(R.drawable.ic_menu_manage)
		// Another state may have set the bar GONE.
		bar.visibility = View.VISIBLE

	}

	override fun showsFab(fab : FloatingActionButton, bar : BottomAppBar)
	{
		// The same bar object is shared by all states, so this undoes the hide-on-scroll the audio
		// state turns on.
		bar.hideOnScroll = false
		// This undoes the fab.show() that setFab runs just before calling showsFab.
		fab.hide()
		bar.replaceMenu(R.menu.menu_search)
	}

}
