/*
 * Matches a push type against three known strings; other types match no branch.
 */
package com.lorvefen.wizl3.logick.push

class PushNotificationHelper {

	fun handle(type: String, id: Int) {
		when (type) {
			"lifestyle" -> {

			}
			"birthday" -> {

			}
			"holiday" -> {

			}
		}
	}
}
