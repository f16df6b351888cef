/*
 * Base for the per-screen bar states. setFab hides the button and empties the menu at once. After
 * 100 ms it calls hidesFab to restyle the bar while the button is gone, and after 300 ms it shows
 * the button and calls showsFab.
 */
package com.lorvefen.wizl3.ui.helpers.state.appbar

import android.app.Activity
import android.os.Handler
import android.support.design.bottomappbar.BottomAppBar
import android.support.design.widget.FloatingActionButton

import com.lorvefen.wizl3.R

abstract class StateNavigationBar(private var activity : Activity)
{
	companion object
	{
		const val DELAY_SHOW : Long = 300
		const val DELAY_HIDE : Long = 100
	}

	abstract fun hidesFab(fab:FloatingActionButton, bar : BottomAppBar)
	abstract fun showsFab(fab:FloatingActionButton, bar : BottomAppBar)

	fun setFab(fab : FloatingActionButton, bar: BottomAppBar){
		fab.hide()
		bar.replaceMenu(R.menu.menu_empty)

		// Each Handler() binds to the calling thread's Looper, so setFab must run on a thread that
		// has one.
		Handler().postDelayed({
			hidesFab(fab,bar)
		}, DELAY_HIDE)

		Handler().postDelayed({
			fab.show()
		showsFab(fab,bar)
		}, DELAY_SHOW)

	}
}
