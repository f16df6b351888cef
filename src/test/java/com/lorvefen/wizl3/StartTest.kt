package com.lorvefen.wizl3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test fun start() {
        StubServer.start()
        val a = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        for (i in 0 until 50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val v = a.window.decorView
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TITLE " + a.findViewById<TextView>(R.id.fragmentCardsTab_TextView_title).text)
        println("CARDS " + a.findViewById<RecyclerView>(R.id.fragmentCardsTab_RecyclerView_listCards).adapter!!.itemCount)
    }
}
