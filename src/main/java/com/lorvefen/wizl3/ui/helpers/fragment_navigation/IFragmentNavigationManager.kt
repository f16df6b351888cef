/*
 * Navigation contract: init sets the container and home screen, pushes can carry a request code
 * for a result, pop and popToTarget go back, and activity pause and resume are forwarded.
 */
package com.lorvefen.wizl3.ui.helpers.fragment_navigation

import android.os.Parcelable
import android.support.v4.app.FragmentManager

interface IFragmentNavigationManager : Parcelable {

    fun init(fm: FragmentManager, idCont: Int, home: FragmentBase, onPush: (Pair<FragmentBase, FragmentBase>) -> Unit): IFragmentNavigationManager

    val lastFragment: FragmentBase

    fun push(target: FragmentBase)
    fun push(target: FragmentBase, requestCode: Int)

    fun popToTarget(target: Class<out FragmentBase>)

    fun pop(): Boolean

    fun onActivityPause()
    fun onActivityResume()
}
