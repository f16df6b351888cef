/*
 * Runs an image search and fetches a list of popular words, and each reports its result through a
 * callback. load builds the query options, passes them to GoogleSearchApi and returns the parsed
 * cards, or null when no JSON arrives. loadPopWords sends a GET to a URL from resources and uses
 * Gson to read the reply into strings.
 */
package com.lorvefen.wizl3.logick.services

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.google.gson.GsonBuilder
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.parser.GoogleSearchParser
import com.lorvefen.wizl3.logick.transport.GoogleSearchApi
import com.lorvefen.wizl3.model.CardModel
import org.json.JSONArray
import java.net.URLEncoder

class SearchService {
	private object Holder {val instance = SearchService()}
	/**
	 * Every caller gets the one Holder instance through this lazy property.
	 */
	companion object {val instance: SearchService by lazy {Holder.instance}}

	fun load(query: String, startNum: Int, completion: (ArrayList<CardModel>?) -> Unit) {
		val options = hashMapOf<String, Any>()
		// The query is URL-encoded here, but the parser receives it unencoded.
		options.put("q", URLEncoder.encode(query))
		options.put("cx", "YOUR_SEARCH_ENGINE_ID")
		options.put("key", "YOUR_API_KEY")
		options.put("searchType", "image")
		// startNum pages through results.
		options.put("start", startNum)
		options.put("safe", "high")
		options.put("filter", "1")

		GoogleSearchApi.request(options) { json ->
			if (json != null) {
				completion.invoke(GoogleSearchParser.parsArr(json, query))
			} else {
				completion.invoke(null)
			}
		}
	}


	fun loadPopWords(complete: (String?, ArrayList<String>?) -> Unit) {

		// The app's shared request queue, already started, carries the request.
		val queue = App.instance.requestQueue
		val url = App.instance.applicationContext.resources.getString(R.string.url_search_words)

		val jsonReq = object : JsonArrayRequest(Request.Method.GET, url, null,
			Response.Listener<JSONArray> { response ->
				val gson = GsonBuilder().create()

				// An empty array calls complete with an empty list.
				if (response.length() > 0) {
					// arrayOf wraps the single parsed array, so this loop runs once.
					for (r in arrayOf(gson.fromJson(response.toString(), Array<String>::class.java))) {
						val list = ArrayList<String>()
						for (word in r) {
							list.add(word)
						}

						complete.invoke(null, list)
						return@Listener
					}
				} else complete.invoke(null, ArrayList())
			},
			Response.ErrorListener { error -> complete.invoke(error.toString(), null) }
		) {}

		queue.add(jsonReq)
	}
}
