/*
 * Loads card lists for a holiday from the server and returns them through a callback as an error
 * message or an array of cards. The public load method first cancels any request still in flight,
 * then picks a route by holiday id: birthday and lifestyle go through the paged load, other
 * holidays through loadForHoliday, and each also logs the opening to analytics. Both routes add a
 * seed that stays the same for a given token and day, parse text and image cards separately, and
 * merge them with combineSorting. The tag of the pending request is the only state shared between
 * calls.
 */
package com.lorvefen.wizl3.logick.services

import android.util.Log
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.logick.parser.ImgCardParser
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import com.lorvefen.wizl3.logick.parser.TxtCardParser
import com.lorvefen.wizl3.logick.services.addressist.AddressistService
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.HolidayModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class CardService private constructor() {
    /**
     * Server query keys; the addressee id is sent under both spellings.
     */
    private enum class Params(val key:String) {
        PAGE("page"),
        RAND_SEED("rand_seed"),
        ADDRESIST_ID("addresist_id"), ADDRESSIST_ID("addressist_id"),
        ORDER_BY("order_by"),
        AGE("age"), ONLY("only"), GENDER("gender")
    }

    /**
     * Tag of the request now in flight, kept so the next load can cancel it; each response
     * callback clears it before handling the result.
     */
    var transportTagLoader: String? = null

    companion object {
        /**
         * One lazily built shared instance, so every caller shares the same pending-request tag.
         */
        val instance: CardService by lazy { Holder.INSTANCE }
    }

    private object Holder {
        var INSTANCE: CardService = CardService()
    }

    // seed changes daily and per auth token
    private fun randSeed(): Int {
        // A missing token counts as an empty string, so the seed then depends on the date alone.
        val holtoken = UserPersisten.getAuthToken() ?: ""
        val now = Date()
        // Token, year, month and day are joined and hashed, so every page requested with the same
        // token on the same day gets the same seed and the server can keep one ordering across
        // pages.
        val hash2 = (holtoken + now.year + now.month + now.date).hashCode()
        return if (hash2 < 0) hash2 * -1 else hash2
    }

    fun load(holiday: HolidayModel, addresist: AddresistModel?, pager: Int, completionHandler: (String?, Array<CardModel>?) -> Unit) {
        //пришло время загрузить новый контент - удалим запрос на старый если есть
        if (transportTagLoader != null) {
            WizlApi.cancel(transportTagLoader!!)
            this.transportTagLoader = null
        }

        when {
            // Birthday without an addressee falls back to the NEW id; lifestyle falls back to id
            // 1. Analytics receives its own model, which also carries the localized "new" name.
            holiday.id == HolidayService.HolidayId.BIRTHDAY -> {
                loadBirthday(holiday, addresist ?: AddresistModel(AddressistService.AddressistIds.NEW), pager, completionHandler)
                AnalyticsService.instance.openHoliday(holiday, addresist ?: AddresistModel(AddressistService.AddressistIds.NEW, App.instance.getString(R.string.new_)))
            }
            holiday.id == HolidayService.HolidayId.LIFESTYLE -> {
                loadLifestyle(holiday, addresist ?: AddresistModel(1), pager, completionHandler)
                AnalyticsService.instance.openHoliday(holiday, addresist ?: AddresistModel(1, App.instance.getString(R.string.new_)))
            }
            else -> {
                loadForHoliday(holiday, completionHandler)
                AnalyticsService.instance.openHoliday(holiday, null)
            }
        }
    }

    private fun loadBirthday(holiday: HolidayModel, addresist: AddresistModel, pager: Int, completionHandler: (String?, Array<CardModel>?) -> Unit) {
        return load(WizlApi.Command.USER_FRIEND_GIFTS_SOURCES, holiday, addresist, pager, completionHandler)
    }

    private fun loadLifestyle(holiday: HolidayModel, addresist: AddresistModel, pager: Int, completionHandler: (String?, Array<CardModel>?) -> Unit) {
        return load(WizlApi.Command.LIFESTYLE, holiday, addresist, pager, completionHandler)
    }

    private fun load(command: WizlApi.Command, holiday: HolidayModel, addresist: AddresistModel, pager: Int, completionHandler: (String?, Array<CardModel>?) -> Unit) {
        val params = HashMap<String, Any>()

        // NEW sends order_by=new, any id of zero or more sends the id, and any other negative id
        // sends neither.
        if (addresist.id == AddressistService.AddressistIds.NEW) params[Params.ORDER_BY.key] = "new"
        else if (addresist.id >= 0) {
            params[Params.ADDRESIST_ID.key] = addresist.id
            params[Params.ADDRESSIST_ID.key] = addresist.id
        }

        params[Params.RAND_SEED.key] = randSeed()
        params[Params.PAGE.key] = pager

        transportTagLoader = WizlApi.request(command, params) {
            this@CardService.transportTagLoader = null

            if (it == null) {
                val errorMes = App.instance.getString(R.string.dialog_txt_no_inet)
                return@request completionHandler(errorMes, null)
            }

            // A null body means no response arrived and is reported as no connection; otherwise
            // any status outside 200..299 is passed on with the server's message.
            val mdl = NetResonseParser.pars(it)

            //если сервер не подтвердил удачу
            if (200 > mdl.status || 299 < mdl.status)
                return@request completionHandler(mdl.mes, null)

            //загрузка БЫЛА произведена
            if (pager == 0) Log.d("load()", "Обновляем загружаемые страницы")

            val datas = mdl.data as? JSONArray
            // The payload may be an array, in which case its first object is used, or a single
            // object.
            val data = datas?.getJSONObject(0) ?: mdl.data as JSONObject

            val textCards = data.optJSONArray("text")
            // A missing "text" or "post_card" array is parsed as an empty one, so that kind yields
            // no cards and no error.
            val parseTexts = if (textCards != null) TxtCardParser.pars(textCards, holiday.id) else TxtCardParser.pars(JSONArray(), holiday.id)

            val imgCards = data.optJSONArray("post_card")
            val parseImgs = if (imgCards != null) ImgCardParser.pars(imgCards, holiday.id) else ImgCardParser.pars(JSONArray(), holiday.id)

            val cards = combineSorting(parseTexts.toTypedArray(), parseImgs.toTypedArray())
            completionHandler(null, cards.toTypedArray())
        }
    }

    private fun combineSorting(txts: Array<CardModel>, imgs: Array<CardModel>): ArrayList<CardModel> {
        val cards = ArrayList<CardModel>()

        // Cards alternate, image first. For example, images A, B, C and text x give A, x, B, C;
        // the size checks skip an index once a list runs out.
        val longestSize = if (txts.size > imgs.size) txts.size else imgs.size

        for (ix in 0..longestSize) {
            if (imgs.size > ix)
                cards.add(imgs[ix])

            if (txts.size > ix)
                cards.add(txts[ix])
        }

        return cards
    }

    private fun loadForHoliday(holiday: HolidayModel, completionHandler: (String?, Array<CardModel>?) -> Unit) {
        val params = HashMap<String, Any>()
        params[Params.RAND_SEED.key] = randSeed()

        val command = WizlApi.Command.HOLIDAY_id_GIFT_SOURCES
        // The holiday id is put into the command's path template and sent alongside the seed, with
        // no page or addressee.
        val commadStr = String.format(command.value, "${holiday.id}")

        transportTagLoader = WizlApi.request(command.method, commadStr, params) {
            this@CardService.transportTagLoader = null

            if (it == null) {
                val errorMes = App.instance.getString(R.string.dialog_txt_no_inet)
                return@request completionHandler(errorMes, null)
            }

            val mdl = NetResonseParser.pars(it)

            //если сервер не подтвердил удачу
            if (200 > mdl.status || 299 < mdl.status)
                return@request completionHandler(mdl.mes, null)

            val data = mdl.data as JSONObject

            // Unlike the paged route, both keys are read with getJSONArray, which throws when a
            // key is absent.
            val txtJSons = data.getJSONArray("holiday_quote")
            val texts = TxtCardParser.parsForHoliday(txtJSons, holiday.id)

            val imgJSons = data.getJSONArray("holiday_post_card")
            val images = ImgCardParser.parsForHoliday(imgJSons, holiday.id)

            val cards = combineSorting(texts.toTypedArray(), images.toTypedArray())
            completionHandler(null, cards.toTypedArray())
        }
    }
}
