/*
 * Requests holidays through the WizlApi HOLIDAYS command and calls completionHandler exactly once,
 * with either an error message or the response's data array, and the other argument null.
 */
package com.lorvefen.wizl3.logick.services.holiday

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import org.json.JSONArray

class HolidayNetworkOperation {
    companion object {
        fun load(completionHandler: ( (message:String?, array:JSONArray?) -> Unit)) {

            var params: HashMap<String, Any> = HashMap()
            // Asks for one page, starting at offset 0 with up to 100 items, filtered to the
            // "holiday" type.
            params.put("offset", 0)
            params.put("size", 100)
            params.put("only[0]", "holiday")
            WizlApi.request(WizlApi.Command.HOLIDAYS, params, { jsonObject ->
                if (jsonObject == null) { completionHandler(App.instance.getString(R.string.dialog_txt_no_inet),  null) ; return@request }
                val res = NetResonseParser.pars(jsonObject)
                val status = res.status
                // Only a 2xx status counts as success: 204 passes, while 300 or 404 sends res.mes
                // instead.
                if(200 <= status && 299 >= status) {
                    completionHandler(null, res.data as JSONArray)
                }else {
                    completionHandler(res.mes, null)
                }
            })

        }
    }
}
