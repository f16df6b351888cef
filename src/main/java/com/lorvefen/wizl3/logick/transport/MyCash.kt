/*
 * Byte-array LRU cache capped at one eighth of max heap, sized in bytes.
 */
package com.lorvefen.wizl3.logick.transport

import android.support.v4.util.LruCache

class MyCash() : LruCache<String, ByteArray>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
    override fun sizeOf(key: String, baytes: ByteArray): Int {
        return baytes.size
    }
}
