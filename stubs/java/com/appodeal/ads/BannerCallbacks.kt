// Stand-in for the Appodeal ads SDK, which no registry serves: the banner callbacks.
package com.appodeal.ads

interface BannerCallbacks {
    fun onBannerLoaded(height: Int, isPrecache: Boolean)
    fun onBannerFailedToLoad()
    fun onBannerShown()
    fun onBannerClicked()
    fun onBannerExpired()
}
