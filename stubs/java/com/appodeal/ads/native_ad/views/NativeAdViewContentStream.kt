// Stand-in for the Appodeal ads SDK, which no registry serves: the view a native ad is shown in.
package com.appodeal.ads.native_ad.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.appodeal.ads.NativeAd

class NativeAdViewContentStream(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setNativeAd(nativeAd: NativeAd) {}
}
