/*
 * Splits a server response envelope into its status code, its raw data value and its status
 * message, and wraps them in a NetworkResponseModel.
 */
package com.lorvefen.wizl3.logick.parser

import com.lorvefen.wizl3.model.NetworkResponseModel
import org.json.JSONObject

class NetResonseParser {
    companion object {

        fun pars(jsObj: JSONObject): NetworkResponseModel {
            val status = jsObj.getInt("status")
            val data = jsObj.get("data")
            val statusMsg = jsObj.getString("status_msg")
            return NetworkResponseModel(status, data, statusMsg)
        }

    }
}
