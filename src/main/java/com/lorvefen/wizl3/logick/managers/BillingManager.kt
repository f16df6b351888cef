/*
 * Names the monthly and yearly subscription product ids and collects both in skuList.
 */
package com.lorvefen.wizl3.logick.managers

object BillingManager {
    const val subscriptionsMonth = "subscription_month"
    const val subscriptionsYears = "subscription_year"

    val skuList = arrayListOf(subscriptionsMonth, subscriptionsYears)
}
