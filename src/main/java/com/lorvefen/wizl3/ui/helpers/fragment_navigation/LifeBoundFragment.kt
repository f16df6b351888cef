package com.lorvefen.wizl3.ui.helpers.fragment_navigation

/*
    Callbacks in which fragment know that it was popped or pushed,but not created or destroyed.
    Good example of using it is video player

    If you just use onPause you will face that fact that you can't do inner navigation of your fragment and save video state.
 */

interface LifeBoundFragment {
    /*
        Call in situations like(not only!):
        * other fragment was pushed onto our fragment
        * screen off
     */
    fun onUserLeaveScreen()
    /*
        Call in situations like(not only!):
        * other fragment was popped
        * screen on
     */
    fun onUserBack()
}
