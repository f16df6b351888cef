package com.lorvefen.wizl3

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Runs the main looper until [done] holds, giving Volley's threads time to answer. */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Starts the stub server and the app's launcher screen, as the app joins itself. */
fun startRoot(): RootActivity {
    StubServer.start()
    return Robolectric.buildActivity(RootActivity::class.java).setup().get()
}
