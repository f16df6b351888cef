// Stand-in for the Appodeal ads SDK, which no registry serves: no ad ever loads.
package com.appodeal.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

object Appodeal {
    const val INTERSTITIAL = 3
    const val BANNER_VIEW = 64
    const val NATIVE = 512

    private var bannerCallbacks: BannerCallbacks? = null
    private var interstitialCallbacks: InterstitialCallbacks? = null

    fun setTesting(testing: Boolean) {}

    fun initialize(activity: Activity, appKey: String, adTypes: Int) {
        cache(activity, adTypes)
    }

    // Every load fails; the failure arrives on the main thread, as the SDK's callbacks do.
    fun cache(activity: Activity, adTypes: Int) {
        val mainHandler = Handler(Looper.getMainLooper())
        val banner = bannerCallbacks
        val interstitial = interstitialCallbacks
        if (adTypes and BANNER_VIEW != 0 && banner != null) mainHandler.post { banner.onBannerFailedToLoad() }
        if (adTypes and INTERSTITIAL != 0 && interstitial != null) mainHandler.post { interstitial.onInterstitialFailedToLoad() }
    }

    fun isLoaded(adTypes: Int): Boolean = false

    fun show(activity: Activity, adTypes: Int): Boolean = false

    fun destroy(adTypes: Int) {}

    fun setBannerViewId(bannerViewId: Int) {}

    fun setBannerCallbacks(callbacks: BannerCallbacks?) {
        bannerCallbacks = callbacks
    }

    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks?) {
        interstitialCallbacks = callbacks
    }

    fun getNativeAds(count: Int): List<NativeAd> = emptyList()
}
