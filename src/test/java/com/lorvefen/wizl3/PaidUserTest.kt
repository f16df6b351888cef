/*
 * Tests the paid path against a fake billing client written into App's private mBillingClient. An
 * owned product must hide ads, and the payment screen must show the store's price, with a purchase
 * making the user premium. DonateManager.checkProduct must keep or clear the premium flag, and
 * backBay100 must consume the product. Store posts every callback-based answer to the main looper,
 * so results appear only after the looper runs, which the tests wait for through idleUntil.
 */
package com.lorvefen.wizl3

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.helpers.MyPurchasesUpdatedListener
import com.lorvefen.wizl3.logick.managers.DonateManager
import com.lorvefen.wizl3.ui.payment.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PaidUserTest {
    /** A store that sells "disable_ads" for $0.99; [owned] says whether the user holds it. */
    class Store(var owned: Boolean, private val setupCode: Int = BillingClient.BillingResponse.OK) : BillingClient() {
        /**
         * Callbacks go through this handler, so they arrive after the call that triggered them has
         * returned.
         */
        private val main = Handler(Looper.getMainLooper())
        /**
         * The only purchase this store reports, with token tok1.
         */
        private val purchase = Purchase("""{"productId":"disable_ads","purchaseToken":"tok1"}""", "sig")

        override fun isFeatureSupported(feature: String) = BillingResponse.OK
        override fun startConnection(listener: BillingClientStateListener) {
            // setupCode lets a test make setup fail, as the store-down case of checkProduct does.
            main.post { listener.onBillingSetupFinished(setupCode) }
        }
        override fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int {
            // Marks the product owned before the listener hears of the purchase, so a later
            // queryPurchases already returns it.
            owned = true
            main.post { MyPurchasesUpdatedListener.INSTANCE.onPurchasesUpdated(BillingResponse.OK, mutableListOf(purchase)) }
            return BillingResponse.OK
        }
        override fun queryPurchases(skuType: String) =
                Purchase.PurchasesResult(BillingResponse.OK, if (owned) mutableListOf(purchase) else mutableListOf())
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
            val details = SkuDetails("""{"productId":"disable_ads","type":"inapp","price":"$0.99"}""")
            main.post { listener.onSkuDetailsResponse(BillingResponse.OK, mutableListOf(details)) }
        }
        override fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener) {
            // Ownership ends only when the posted consume runs, so a query made after that finds
            // nothing.
            main.post { owned = false; listener.onConsumeResponse(BillingResponse.OK, purchaseToken) }
        }
    }

    private fun useStore(store: BillingClient) {
        // Writes the fake into App's private field by reflection, before the code under test uses
        // billing.
        App::class.java.getDeclaredField("mBillingClient").apply { isAccessible = true }.set(App.instance, store)
    }

    @Test fun ownedDisableAdsHidesAllAds() {
        useStore(Store(owned = true))
        // The stored flag starts false, so hiding ads has to come from the store reporting
        // ownership.
        UserPersisten.setPremium(false)
        val root = startRoot()
        val adapter = root.findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards).adapter!!
        assertTrue(idleUntil { adapter.itemCount >= 8 })
        // 3 is ListCardsAdapter's view type of an ad row
        assertTrue((0 until adapter.itemCount).none { adapter.getItemViewType(it) == 3 })
        // The banner view and the disable-ads button must both be hidden too.
        assertEquals(View.GONE, root.findViewById<View>(R.id.appodealBannerView).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id._btnDisableAds).visibility)
    }

    @Test fun storeThatSellsShowsPriceAndPayMakesUserPremium() {
        useStore(Store(owned = false))
        UserPersisten.setPremium(false)
        // EXTRA_FOR is set to listCard, the screen value the paywall reports in its events.
        val pay = Robolectric.buildActivity(PaymentActivity::class.java,
                android.content.Intent(App.instance, PaymentActivity::class.java).putExtra(PaymentActivity.EXTRA_FOR, "listCard")).setup().get()
        val price = pay.findViewById<TextView>(R.id._price)
        // The price comes from the store's SkuDetails, so it appears only after the posted
        // response runs.
        assertTrue(idleUntil { price.text.toString() == "$0.99" })

        pay.findViewById<View>(R.id._btPay).performClick()
        assertTrue(idleUntil { pay.isFinishing })
        assertTrue(UserPersisten.isPremium())
        // The purchase event must carry the store's price.
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").any { it.msg.startsWith("Paywall.purchase_ok") && it.msg.contains("price=$0.99") })
    }

    @Test fun checkProductKeepsFlagWhenStoreIsDownAndClearsItWhenNotOwned() {
        var called = 0
        UserPersisten.setPremium(true)
        // With setup failing, checkProduct still calls back but skips the query, so the true flag
        // survives.
        useStore(Store(owned = false, setupCode = BillingClient.BillingResponse.SERVICE_UNAVAILABLE))
        DonateManager.checkProduct { called++ }
        assertTrue(idleUntil { called == 1 })
        assertTrue(UserPersisten.isPremium())

        useStore(Store(owned = false))
        // A working store without the product clears the flag.
        DonateManager.checkProduct { called++ }
        assertTrue(idleUntil { called == 2 })
        assertFalse(UserPersisten.isPremium())
    }

    @Test fun backBay100ConsumesTheOwnedProduct() {
        val store = Store(owned = true)
        useStore(store)
        UserPersisten.setPremium(true)
        val statuses = ArrayList<String>()
        DonateManager.backBay100 { statuses.add(it) }
        // Waits for the first status before calling again, so the second query runs after the
        // consume has finished.
        assertTrue(idleUntil { statuses.size == 1 })
        DonateManager.backBay100 { statuses.add(it) }
        assertTrue(idleUntil { statuses.size == 2 })
        // The second call finds nothing left to consume.
        assertEquals(listOf("consumed", "no purchase"), statuses)
        assertFalse(store.owned)
        assertFalse(UserPersisten.isPremium())
    }
}
