/*
 * Provides one lazily created UserService that fetches an anonymous guest token through WizlApi
 * and keeps the auth token in UserPersisten instead of a field, so every read of authToken goes to
 * storage.
 */
package com.lorvefen.wizl3.logick.services

import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.network.WizlApi
import com.lorvefen.wizl3.logick.parser.NetResonseParser
import com.lorvefen.wizl3.model.NetworkResponseModel
import org.json.JSONObject

class UserService {

    companion object {
        val instance: UserService by lazy { UserService.Holder.INSTANCE }
    }

    private object Holder { val INSTANCE = UserService() }

    var authToken: String?
        get() { return UserPersisten.getAuthToken() }
        private set(value) { UserPersisten.setAuthToken(value) }

    fun getGuestToken(completionHandler: (errorMsg: String?, token: String?) -> Unit) {
        WizlApi.request(WizlApi.Command.AUTH_GUEST_ANON_TOKEN, HashMap<String, Any>()) {
            if (it == null) {
                completionHandler(App.instance.getString(R.string.dialog_txt_no_inet), null)
                return@request
            }

            val model: NetworkResponseModel = NetResonseParser.pars(it)
            val status = model.status

            // Any status outside 200 through 299, such as 404 or 199, counts as failure and
            // reports the server's message with no token.
            if (200 > status || 299 < status) {
                completionHandler(model.mes, null)
            } else {
                val token = (model.data as JSONObject).getString("token")
                // The token is stored before the callback runs, so authToken already returns it
                // inside completionHandler.
                authToken = token
                completionHandler(null,  token)
            }
        }
    }



}
