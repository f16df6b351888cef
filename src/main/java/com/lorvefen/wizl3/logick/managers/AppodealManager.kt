package com.lorvefen.wizl3.logick.managers

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.appodeal.ads.InterstitialCallbacks
import com.appodeal.ads.NativeAd
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.lorvefen.wizl3.R

object AppodealManager {
    private const val APP_KEY = "APPODEAL_APP_KEY_PLACEHOLDER"

    fun initNativeAd(activity: Activity) {
        Appodeal.initialize(activity, APP_KEY, Appodeal.NATIVE)
    }

    fun initIntestitialAd(activity: Activity) {
        Appodeal.initialize(activity, APP_KEY, Appodeal.INTERSTITIAL)
    }

    fun initInterstitial(activity: Activity, callbacks: InterstitialCallbacks) {
        Appodeal.setInterstitialCallbacks(callbacks)
        Appodeal.initialize(activity, APP_KEY, Appodeal.INTERSTITIAL)
    }

    /**
     * Shows the interstitial when one is loaded; otherwise asks for one for the next time.
     */
    fun showInterstitial(activity: Activity) {
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL)
        } else {
            Appodeal.cache(activity, Appodeal.INTERSTITIAL)
        }
    }

    /**
     * The banner goes into the activity's view with id appodealBannerView.
     */
    fun showBanner(activity: Activity, callbacks: BannerCallbacks) {
        Appodeal.setBannerViewId(R.id.appodealBannerView)
        Appodeal.setBannerCallbacks(callbacks)
        Appodeal.initialize(activity, APP_KEY, Appodeal.BANNER_VIEW)
        Appodeal.show(activity, Appodeal.BANNER_VIEW)
    }

    fun destroyBanner() {
        Appodeal.destroy(Appodeal.BANNER_VIEW)
    }

    /**
     * The first loaded native ad for the view, or null when there is none.
     */
    fun registerViewNativeAD(view: NativeAdViewContentStream): NativeAd? {
        return Appodeal.getNativeAds(1).firstOrNull()
    }
}
