/*
 * Fetches the lifestyle and friends' birthday addresist lists from WizlApi and hands back the
 * response data as a JSONArray. Both methods follow one pattern: a null response yields the
 * no-internet string and no data, a status outside 200 through 299 yields the server message, and
 * anything else passes the data on as the second argument.
 */
package com.lorvefen.wizl3.logick.services.addressist

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import com.lorvefen.wizl3.model.NetworkResponseModel
import org.json.JSONArray

class AddresistNetworkOperation {

    companion object {

        fun loadLifestyle(completionHandler: (String?, JSONArray?) -> Unit){
            WizlApi.request(WizlApi.Command.LIFESTYLE_ADDRESIST, HashMap<String, Any>()) {
                if (it == null) {
                    completionHandler(App.instance.getString(R.string.dialog_txt_no_inet), null)
                    return@request
                }

                val model: NetworkResponseModel = NetResonseParser.pars(it)
                val status = model.status

                if (200 > status || 299 < status) {
                    completionHandler(model.mes, null)
                } else {
                    // On each path exactly one of the two callback arguments is non-null.
                    completionHandler(null, model.data as JSONArray)
                }
            }
        }

        fun loadBirthday(completionHandler: (String?, JSONArray?) -> Unit) {
            // Birthdays come from the friends command, sent with no request parameters just like
            // the lifestyle call.
            WizlApi.request(WizlApi.Command.USER_FRIEND_ADDRSISTS, HashMap<String, Any>()) {
                if (it == null) {
                    completionHandler(App.instance.getString(R.string.dialog_txt_no_inet), null)
                    return@request
                }

                val model: NetworkResponseModel = NetResonseParser.pars(it)
                val status = model.status

                if (200 > status || 299 < status) {
                    completionHandler(model.mes, null)
                } else {
                    completionHandler(null, model.data as JSONArray)
                }
            }
        }
    }
}
