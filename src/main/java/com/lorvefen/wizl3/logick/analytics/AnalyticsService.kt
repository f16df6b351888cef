/*
 * Turns app actions into named analytics events and fans each one out to several sinks. Public
 * methods fill a HashMap of attributes from models or strings and pass it, with a fixed event
 * name, to one of the two private send overloads. Each send forwards to YandexAnalytics
 * unconditionally and to Amplitude only when UserPersisten.isSendAnalitycs() is true. It also logs
 * to Logcat, appends to LogEventAnalytics' file, and shows a Toast when
 * UserPersisten.isShowAnalitics() is true. Card events look up the card's holiday through
 * HolidayService and add an addressee field when that holiday's id is negative.
 */
package com.lorvefen.wizl3.logick.analytics

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.amplitude.api.Amplitude
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.RootActivity
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.editor.EditorActivity
import org.json.JSONObject

class AnalyticsService {

    companion object {
        /**
         * Built on first access through the Holder object; Kotlin's lazy is synchronized by
         * default, so concurrent first callers share one instance.
         */
        val instance: AnalyticsService by lazy { Holder.instance }

        /**
         * Maps an activity to a screen label: EditorActivity gives "editor", RootActivity gives
         * "listCard", and any other activity an empty string.
         */
        fun getNameActivity(activity: Activity): String {
            return when (activity) {
                is EditorActivity -> "editor"
                is RootActivity -> "listCard"
                else -> ""
            }
        }
    }

    private object Holder {
        val instance = AnalyticsService()
    }

    private val AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY"

    /**
     * Activates YandexAnalytics first, then initializes Amplitude with the key and enables
     * Amplitude's foreground session tracking for the app.
     */
    fun initAnalytics(app: App) {
        YandexAnalytics.active(app)

        Amplitude.getInstance().initialize(app, AMPLITUDE_API_KEY).enableForegroundTracking(app)
    }

    /**
     * Sends a bare event straight to both SDKs, skipping the isSendAnalitycs gate, the Logcat
     * line, the log file and the Toast that send applies.
     */
    fun sendTestEvent(type: String) {
        Amplitude.getInstance().logEvent(type)
        YandexAnalytics.send(type)
    }

    /**
     * Yandex receives every event whatever the user's setting, while Amplitude receives it only
     * when isSendAnalitycs() returns true.
     */
    private fun send(event: String) {


        YandexAnalytics.send(event)

        if (UserPersisten.isSendAnalitycs())
            Amplitude.getInstance().logEvent(event)

        Log.d("AnalyticsCheck", event)

        // Every event is appended to the local file regardless of settings, so readFile can later
        // return it.
        LogEventAnalytics.writeFile(event)

        if (UserPersisten.isShowAnalitics())
            Toast.makeText(App.instance.applicationContext, event, Toast.LENGTH_SHORT).show()

    }

    /**
     * Same routing as the one-argument send. Amplitude gets the attributes as a JSONObject, while
     * Logcat, the file and the Toast get HashMap.toString(), e.g. "server_error:{error=timeout}".
     */
    private fun send(event: String, eventAttr: HashMap<String, Any>) {

        YandexAnalytics.send(event, eventAttr)

        if (UserPersisten.isSendAnalitycs())
            Amplitude.getInstance().logEvent(event, JSONObject(eventAttr))

        Log.d("AnalyticsCheck", event + ":" + eventAttr)

        LogEventAnalytics.writeFile(event + ":" + eventAttr)

        if (UserPersisten.isShowAnalitics())
            Toast.makeText(App.instance.applicationContext, event + ":" + eventAttr, Toast.LENGTH_SHORT).show()

    }

    fun menuTapHoliday(holiday: HolidayModel) {
        val map = HashMap<String, Any>()
        map.put("holiday_id", holiday.id)
        map.put("holiday_name", holiday.name)
        send("Menu.tap.holiday", map)
    }

    /**
     * Reports the stored session value together with a version string written into this code
     * rather than read from the build.
     */
    fun startSession() {
        val map = HashMap<String, Any>()
        map.put("session", UserPersisten.getSession())
        map.put("version", "1.2.17")
        send("start_session", map)
    }

    fun firstShare() {
        send("first_share")
    }

    fun reportClouse() {
        send("Report.close")
    }

    fun reportOpen() {
        send("Report.open")
    }

    fun reportInvite() {
        send("Report.invite")
    }

    fun reportFeetback() {
        send("Report.feedback")
    }

    fun firstStartSession() {
        send("first_start_session")
    }

    fun serverError(error: String) {
        val map = HashMap<String, Any>()
        map.put("error", error)
        send("server_error", map)
    }

    /**
     * Sends nothing when holidayModel is null. Addressee id and name are attached only when an
     * addressee is given and the holiday is HolidayService's birthday or lifestyle holiday;
     * otherwise the addressee is dropped.
     */
    fun openHoliday(holidayModel: HolidayModel?, addresist: AddresistModel?) {
        val map = HashMap<String, Any>()
        if (holidayModel != null) {
            map.put("holiday_name", holidayModel.name)
            map.put("holiday_id", holidayModel.id)

            if (addresist != null && (holidayModel.id == HolidayService.holidayBirthday.id || holidayModel.id == HolidayService.holidayLifestyle.id)) {
                map.put("addresist_id", addresist.id)
                map.put("addresist_name", addresist.name)
            }

            send("Holiday_open", map)
        }
    }


    /**
     * A null model produces no event at all.
     */
    fun addressee(addresistModel: AddresistModel?) {
        val map = HashMap<String, Any>()
        if (addresistModel != null) {
            map.put("name", addresistModel.name)
            map.put("id", addresistModel.id)
            send("Addressee_open", map)
        }
    }

    /**
     * Builds Card_open from the card and the holiday found for its holidayId. Text cards need
     * non-null text and a found holiday because of the !! operators; image cards tolerate a
     * missing holiday.
     */
    fun openCard(cardModel: CardModel, addresistName: String?) {
        val model = HolidayService.instance.holiday(cardModel.holidayId)
        if (cardModel.type == CardModel.CardType.TXT) {
            val map = HashMap<String, Any>()
            map.put("id", cardModel.id)
            map.put("text", cardModel.text!!)
            map.put("type", "text")
            map.put("event", model?.name ?: "")
            // Holidays with a negative id get an addresist field; a null addresistName becomes
            // "holiday".
            if (model!!.id < 0) {
                map.put("addresist", addresistName ?: "holiday")
            }
            send("Card_open", map)

        } else {

            val map = HashMap<String, Any>()
            map.put("id", cardModel.id)
            map.put("type", if (cardModel.isGif) "gif" else "img")
            map.put("event", model?.name ?: "")
            // With no holiday found, the event field is "" and a loc field is set instead: card id
            // -3 gives "search", any other id "greetify".
            if (model != null) {
                if (model.id < 0) {
                    map.put("addresist", addresistName ?: "holiday")
                }
            } else {
                if (cardModel.id == -3) {
                    map.put("loc", "search")
                } else {
                    map.put("loc", "greetify")
                }
            }
            send("Card_open", map)
        }
    }

    /**
     * Dispatches on card type. Both paths send Card_send_ok when isOk is true and Card_send
     * otherwise, using the same holiday lookup as openCard.
     */
    fun shareCardOk(cardModel: CardModel, addresist: String?, isOk: Boolean) {
        if (cardModel.type == CardModel.CardType.TXT) {
            shareTextOk(cardModel, addresist, isOk)
        } else {
            shareImgOk(cardModel, addresist, isOk)
        }
    }

    private fun shareImgOk(cardModel: CardModel, addresist: String?, isOk: Boolean) {
        val model = HolidayService.instance.holiday(cardModel.holidayId)

        val map = HashMap<String, Any>()
        map.put("id", cardModel.id)
        map.put("type", if (cardModel.isGif) "gif" else "img")
        // The event field falls back from the holiday name to the addressee name, then to an empty
        // string.
        map.put("event", model?.name ?: addresist ?: "")

        // Unlike `openCard`, a missing addressee name is sent as "" here.
        if (model!!.id < 0) {
            map.put("addresist", addresist ?: "")
        }

        if (isOk) {
            send("Card_send_ok", map)
        } else {
            send("Card_send", map)
        }
    }

    /**
     * Text variant: requires non-null card text and a found holiday, and its event field falls
     * back only to an empty string.
     */
    private fun shareTextOk(cardModel: CardModel, addresist: String?, isOk: Boolean) {
        val model = HolidayService.instance.holiday(cardModel.holidayId)

        val map = HashMap<String, Any>()
        map.put("id", cardModel.id)
        map.put("text", cardModel.text!!)
        map.put("type", "text")

        map.put("event", model?.name ?: "")

        if (model!!.id < 0) {
            map.put("addresist", addresist ?: "")
        }

        if (isOk) {
            send("Card_send_ok", map)
        } else {
            send("Card_send", map)
        }
    }

    fun fetch_new_pack() {
        send("fetch_new_pack")
    }

    fun shareIn(packageName: String) {
        val map = HashMap<String, Any>()
        map.put("package_name", packageName)
        send("share_in", map)
    }

    fun drawerOpened() {
        send("drawer_opened")
    }

    fun pushSuccessfulRegistered() {
        send("Push.successful_registered")
    }

    fun pushFailedRegistered(message: String) {
        val map = HashMap<String, Any>()
        map.put("message", message)
        send("Push.failed_registered", map)
    }

    fun debuggingModeShow() {
        send("Debugging_mode.show")
    }

    fun debuggingModeHide() {
        send("Debugging_mode.hide")
    }

    /**
     * The switch state is sent as the strings "on" or "off" rather than as a boolean;
     * debuggingModeEventsShow does the same.
     */
    fun debuggingModeTestServer(checked: Boolean) {
        val map = HashMap<String, Any>()
        map.put("status", if (checked) "on" else "off")
        send("Debugging_mode.test_server", map)
    }

    fun debuggingModeEventsShow(checked: Boolean) {
        val map = HashMap<String, Any>()
        map.put("status", if (checked) "on" else "off")
        send("Debugging_mode.events_show", map)
    }

    fun onBannerAdClicked(loc: String) {
        val map = HashMap<String, Any>()
        map.put("loc", loc)
        send("banner_tap", map)
    }

    fun onBannerAdLoadFailed(loc: String) {
        val map = HashMap<String, Any>()
        map.put("loc", loc)
        send("banner_load_fail", map)
    }

    /**
     * Overload that adds the error text next to loc under the same banner_load_fail name, so both
     * variants land in one event stream.
     */
    fun onBannerAdLoadFailed(loc: String, error: String) {
        val map = HashMap<String, Any>()
        map.put("loc", loc)
        map.put("error", error)
        send("banner_load_fail", map)
    }

    /**
     * app_name is added only for a non-null title, so the event may go out with an empty attribute
     * map.
     */
    fun nativeBannerTap(title: String?, context: String) {
        val map = HashMap<String, Any>()
        if (title != null)
            map.put("app_name", title)
        send("native_banner_tap", map)
    }

    fun nativeBannerLoadFail(context: String) {
        val map = HashMap<String, Any>()
        send("native_banner_load_fail", map)
    }

    fun nativeBannerRefresh(context: String) {
        val map = HashMap<String, Any>()
        send("native_banner_refresh", map)
    }

    fun interstitialShow(loc: String) {
        val map = HashMap<String, Any>()
        send("Interstitial.show", map)
    }

    fun interstitialFailToLoad(mess: String, loc: String) {
        val map = HashMap<String, Any>()
        map.put("error", mess)
        send("Interstitial.failToLoad", map)
    }

    fun interstitialClose(loc: String) {
        val map = HashMap<String, Any>()
        send("Interstitial.close", map)
    }

    fun interstitialClickOnAds() {
        send("Interstitial.clickOnAds")
    }


    fun searchShow() {
        send("Search.show")
    }

    fun searchClose() {
        send("Search.close")
    }

    fun searchQuery(query: String) {
        val map = HashMap<String, Any>()
        map.put("query", query)
        send("Search.query", map)
    }

    fun searchPopularSearchesTap(query: String) {
        val map = HashMap<String, Any>()
        map.put("query", query)
        send("Search.popular_searches.tap", map)
    }

    fun searchFetchNextPage(page: Int) {
        val map = HashMap<String, Any>()
        // Page 1 is reported as "0"; any other page becomes page / 10 with integer division, e.g.
        // page 10 gives "1" and page 25 gives "2".
        map.put("page", if (page == 1) "0" else "${page / 10}")
        send("Search.fetch_next_page", map)
    }

    fun searchFail(error: String) {
        val map = HashMap<String, Any>()
        map.put("error", error)
        send("Search.fail", map)
    }

    /**
     * The type comes from the last four characters of url: ".gif" gives "gif", anything else,
     * including ".GIF", gives "img". The url needs at least four characters, since substring with
     * a negative start throws StringIndexOutOfBoundsException.
     */
    fun card(stock: String, query: String, url: String) {
        val map = HashMap<String, Any>()
        map.put("search_url", url)
        map.put("search_query", query)
        map.put("search_stock", stock)
        map.put("type", if (url.substring(url.length - 4) == ".gif") "gif" else "img")
        send("Card", map)
    }

    /**
     * Uses the same event name as shareCardOk's unsent branch; the search_* fields tell search
     * cards apart from holiday cards.
     */
    fun cardSend(stock: String, query: String, url: String) {
        val map = HashMap<String, Any>()
        map.put("search_url", url)
        map.put("search_query", query)
        map.put("search_stock", stock)
        map.put("type", if (url.substring(url.length - 4) == ".gif") "gif" else "img")
        send("Card_send", map)
    }

    fun cardSendOk(stock: String, query: String, url: String) {
        val map = HashMap<String, Any>()

        val isGif = url.substring(url.length - 4) == ".gif"

        map.put("search_url", url)
        map.put("search_query", query)
        map.put("search_stock", stock)
        map.put("type", if (isGif) "gif" else "img")
        send("Card_send_ok", map)
    }

    fun onClickSettingsReportAProblem() {
        send("report_a_problem")
    }

    fun onClickSettingsInvite() {
        send("invite")
    }

    fun clickPush(message: String) {
        val map = HashMap<String, Any>()
        map.put("message", message)
        send("push_tap", map)
    }

    fun paywallTapDisableAds() {
        send("Paywall.tap_disable_ads")
    }

    fun paywallTabClose() {
        send("Paywall.tab_close")
    }

    /**
     * loc, id and price are sent as given; paywallPurchaseOk sends the same three fields under its
     * own event name.
     */
    fun paywallTapTryToPurchase(loc: String, id: String, pirce: String) {
        val map = HashMap<String, Any>()
        map.put("loc", loc)
        map.put("id", id)
        map.put("price", pirce)
        send("Paywall.tap_try_to_purchase", map)
    }

    fun paywallPurchaseOk(loc: String, id: String, pirce: String) {
        val map = HashMap<String, Any>()
        map.put("loc", loc)
        map.put("id", id)
        map.put("price", pirce)
        send("Paywall.purchase_ok", map)
    }

    fun paywallWindowClose() {
        send("Paywall.window.close")
    }

    /**
     * The caller's origin is reported under the key "screen".
     */
    fun paywallWindowShow(from: String) {
        val map = HashMap<String, Any>()
        map.put("screen", from)
        send("Paywall.window.show", map)
    }

    fun menuTap() {
        send("Menu")
    }

    fun paymentTransactionFailed() {
        send("PaymentTransactionFailed")
    }

}
