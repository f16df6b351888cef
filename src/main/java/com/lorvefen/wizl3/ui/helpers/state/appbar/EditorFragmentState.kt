/*
 * Collapses the bottom bar for the editor screen. The button is moved to the end, the navigation
 * icon and menu are cleared, and the bar is taken out of the layout.
 */
package com.lorvefen.wizl3.ui.helpers.state.appbar

import android.app.Activity
import android.support.design.bottomappbar.BottomAppBar
import android.support.design.widget.FloatingActionButton
import android.view.View

import com.lorvefen.wizl3.R

class EditorFragmentState(val activity: Activity) : StateNavigationBar(activity)
{
	override fun hidesFab(fab : FloatingActionButton, bar : BottomAppBar)
	{
		bar.fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
		bar.navigationIcon = null
		bar.replaceMenu(R.menu.menu_empty)
		bar.visibility = View.GONE
	}

	override fun showsFab(fab : FloatingActionButton, bar : BottomAppBar)
	{
		// setFab calls fab.show() just before showsFab, so this hides the button again straight
		// away.
		fab.hide()
	}

}
