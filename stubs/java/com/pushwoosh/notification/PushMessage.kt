// Stand-in for the Pushwoosh SDK's PushMessage, which no registry serves: a push's header, text and
// icon background colour, built from plain values or from a push Bundle.
package com.pushwoosh.notification

import android.graphics.Color
import android.os.Bundle

class PushMessage(val header: String?, val message: String?, val iconBackgroundColor: Int = 0) {

    /**
     * Reads the push payload's keys: "header", "title" (the text) and "ibc" (a colour such as
     * "#FF8800"; absent gives 0).
     */
    constructor(extras: Bundle) : this(
            extras.getString("header"),
            extras.getString("title"),
            extras.getString("ibc")?.let { Color.parseColor(it) } ?: 0)
}
