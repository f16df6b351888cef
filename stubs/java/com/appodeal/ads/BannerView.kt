// Stand-in for the Appodeal ads SDK, which no registry serves: the banner's place in a layout, never filled.
package com.appodeal.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
