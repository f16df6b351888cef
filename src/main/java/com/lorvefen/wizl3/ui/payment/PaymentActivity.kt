/*
 * Shows a paywall for one in-app product that turns off ads, and runs a price lookup and a
 * purchase through the shared billing client in App. On creation it logs the paywall with the
 * caller's EXTRA_FOR value, wires the close and pay buttons, starts the price lookup and loops a
 * raw video. Both the lookup and the purchase open their own billing connection and go on only
 * when setup reports OK. mPirce holds the price text, which the purchase-attempt and
 * purchase-success analytics events report. On purchase success the user is marked premium and the
 * screen closes.
 */
package com.lorvefen.wizl3.ui.payment

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.helpers.MyPurchasesUpdatedListener
import com.lorvefen.wizl3.logick.managers.DonateManager
import kotlinx.android.synthetic.main.activity_payment.*

class PaymentActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent key for the string saying where the paywall was opened from; each paywall
         * analytics event reads it back.
         */
        const val EXTRA_FOR = "EXTRA_FOR"
        /**
         * SKU id used in the price query and reported as the product in analytics events.
         */
        private const val STR_DISABLE_ADS = "disable_ads"
        private val DISABLE_ADS = DonateManager.DISABLE_ADS

        /**
         * Uses startActivity rather than startActivityForResult, so the caller gets no result
         * code.
         */
        fun start(activity: Activity, loc: String){
            activity.startActivity(Intent(activity, PaymentActivity::class.java).putExtra(
                EXTRA_FOR, loc))
        }
    }

    // Keeps the placeholder until price details arrive, so a pay tap before then reports the
    // placeholder text.
    var mPirce = "load..."
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        AnalyticsService.instance.paywallWindowShow(intent.getStringExtra(EXTRA_FOR))
        // Stores false for the start-paywall flag each time this screen is created.
        UserPersisten.setShowStartPayWall(false)

        _btCouse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AnalyticsService.instance.paywallTabClose()
                clouse()
            }
        })
        _btPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AnalyticsService.instance.paywallTapTryToPurchase(intent.getStringExtra(
                    EXTRA_FOR), STR_DISABLE_ADS, mPirce)
                bay()
            }
        })

        // Runs asynchronously; _price and mPirce change only once the billing callbacks return.
        infoProduct()

        // Builds an android.resource URI from the package name and the raw resource id.
        _gifvideo.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.like))
        _gifvideo.start()
        _gifvideo.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer?) {
            }
        })
        // Restart the video when it ends so it plays in a loop
        _gifvideo.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer?) {
                _gifvideo.start()
            }
        })

        // These callbacks are assigned on a shared singleton, so each creation of this screen
        // replaces those set before. Success logs the purchase with the current mPirce, stores
        // premium, then closes.
        MyPurchasesUpdatedListener.INSTANCE.onEnd = {
            AnalyticsService.instance.paywallPurchaseOk(intent.getStringExtra( EXTRA_FOR),
                STR_DISABLE_ADS, mPirce)
            UserPersisten.setPremium(true)
            clouse()
        }
        // Failure only logs; the screen stays open for another attempt.
        MyPurchasesUpdatedListener.INSTANCE.onError = {
            AnalyticsService.instance.paymentTransactionFailed()
        }
    }

    // Connects, then asks for details of the single disable-ads SKU as an in-app product.
    private fun infoProduct(){
        App.instance.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                val skuList = ArrayList<String>()
                skuList.add(STR_DISABLE_ADS)
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

                App.instance.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                // Any setup code other than OK skips the query, and the placeholder price stays.
                if (responseCode == BillingClient.BillingResponse.OK) {

                    App.instance.billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseListener { responseCode, skuDetailsList ->
                        Log.d("Ok",responseCode.toString())
                        Log.d("Ok",skuDetailsList.toString())
                        // A null list leaves the price unchanged.
                        if (skuDetailsList == null)
                            return@SkuDetailsResponseListener

                        // Each non-null entry overwrites both the label and mPirce, so the last
                        // entry in the list decides the shown price.
                        for (skuDetails in skuDetailsList) {
                            if (skuDetails == null)
                                continue
                            Log.d("Ok","------------------")
                            Log.d("Ok","description: " + skuDetails.description)
                            Log.d("Ok","freeTrialPeriod: " + skuDetails.freeTrialPeriod)
                            Log.d("Ok","introductoryPrice: " + skuDetails.introductoryPrice)
                            Log.d("Ok","introductoryPriceAmountMicros: " + skuDetails.introductoryPriceAmountMicros)
                            Log.d("Ok","introductoryPriceCycles: " + skuDetails.introductoryPriceCycles)
                            Log.d("Ok","price: " + skuDetails.price)
                            Log.d("Ok","priceAmountMicros: " + skuDetails.priceAmountMicros)
                            Log.d("Ok","priceCurrencyCode: " + skuDetails.priceCurrencyCode)
                            Log.d("Ok","sku: " + skuDetails.sku)
                            Log.d("Ok","subscriptionPeriod: " + skuDetails.subscriptionPeriod)
                            Log.d("Ok","title: " + skuDetails.title)
                            Log.d("Ok","type: " + skuDetails.type)
                            _price.text = skuDetails.price
                            mPirce  = skuDetails.price
                        }
                    })
                }
            }
            override fun onBillingServiceDisconnected() {
            }
        })
    }
    // Opens a fresh connection on every tap and starts the billing flow only when setup returns
    // OK. This method handles no purchase result itself.
    private fun bay(){
        App.instance.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                App.instance.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)


                if (responseCode == BillingClient.BillingResponse.OK) {
                    App.instance.billingClient.launchBillingFlow(this@PaymentActivity, DISABLE_ADS)

                }
            }
            override fun onBillingServiceDisconnected() {

            }
        })
    }
    // Both the close button and purchase success end here with RESULT_CANCELED, so the result code
    // is the same on both paths.
    private fun clouse(){
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
