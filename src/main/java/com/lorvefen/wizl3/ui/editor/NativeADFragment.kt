/*
 * Shows a native ad in a bottom sheet. The inflated ad view is registered with AppodealManager,
 * and the returned ad, if any, is bound to that view.
 */
package com.lorvefen.wizl3.ui.editor

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.managers.AppodealManager

class NativeADFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_native_ad, container, false)
        val nativeAdViewNewsFeed = v.findViewById<NativeAdViewContentStream>(R.id._adNativeFragment)
        val nativeAdt = AppodealManager.registerViewNativeAD(nativeAdViewNewsFeed)

        // With no ad returned, the sheet shows the layout unfilled.
        if(nativeAdt != null)
            v.findViewById<NativeAdViewContentStream>(R.id._adNativeFragment).setNativeAd(nativeAdt)

        return v
    }
}
