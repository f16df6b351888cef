// Stand-in for the Appodeal ads SDK, which no registry serves: a native ad (the stand-in never has one).
package com.appodeal.ads

interface NativeAd
