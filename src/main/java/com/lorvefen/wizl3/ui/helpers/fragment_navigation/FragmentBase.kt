/*
 * Gives fragments empty default handlers for the life-cycle and result callbacks. It also stores a
 * result in the fragment's arguments and tints the status bar from a ColorManager color.
 */
package com.lorvefen.wizl3.ui.helpers.fragment_navigation

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.WindowManager

import com.lorvefen.wizl3.logick.managers.ColorManager

abstract class FragmentBase : Fragment(), LifeBoundFragment, ResultableFragment {

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {

    }

    /**
     * Does nothing when arguments is null. Otherwise it replaces the whole arguments bundle, so
     * any old keys other than the request code are lost. A missing request code is read as 0.
     */
    override fun result(resultCode: Int, data: Bundle?) {
        arguments?.let {
            val requestCode = it.getInt(ResultUtils.Key.REQUEST_CODE)
            val bundle = Bundle()
            bundle.putInt(ResultUtils.Key.RESULT_CODE, resultCode)
            bundle.putBundle(ResultUtils.Key.DATA, data)
            bundle.putInt(ResultUtils.Key.REQUEST_CODE, requestCode)
            this.arguments = bundle
        }
    }

    override fun onUserBack() {
    }

    override fun onUserLeaveScreen() {
    }

    open fun initColor(color: ColorManager.Color) {
        // The !! throws if the fragment is not attached to an activity.
        val window = activity!!.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Setting statusBarColor needs API 21 (Lollipop) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            window.statusBarColor = activity?.resources!!.getColor(color.colorPrimaryDark)
        }
    }
}
