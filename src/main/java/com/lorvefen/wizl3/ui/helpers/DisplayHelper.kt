/*
 * Gives the screen width and height in pixels and converts between dp and px. Every value comes
 * from the resources of App.instance, so App.instance must be set before any of these methods is
 * called.
 */
package com.lorvefen.wizl3.ui.helpers

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import com.lorvefen.wizl3.App

class DisplayHelper {
    companion object {
        fun getWidthPixels(): Int {
            val metrics = DisplayMetrics()
            val systemWindowManager = App.instance.applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            systemWindowManager.defaultDisplay.getMetrics(metrics)
            val realMetrics = DisplayMetrics()
            systemWindowManager.defaultDisplay.getMetrics(realMetrics)
            // The result comes from the resources' display metrics, not from the local metrics
            // objects filled above.
            return App.instance.resources.displayMetrics.widthPixels
        }

        fun getHeightPixels(): Int {
            val metrics = DisplayMetrics()
            val systemWindowManager = App.instance.applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            systemWindowManager.defaultDisplay.getMetrics(metrics)
            val realMetrics = DisplayMetrics()
            systemWindowManager.defaultDisplay.getMetrics(realMetrics)
            return App.instance.resources.displayMetrics.heightPixels
        }

        fun dpToPx(dp: Int): Int {
            val resources = App.instance.resources
            // For example, at density 2.0, 10 dp becomes 20 px.
            return Math.round(dp * resources.displayMetrics.density)
        }

        fun pxToDp(px: Int): Int {
            val resources = App.instance.resources
            // The Int is divided by a float density. For example, 25 px at density 2.0 gives 12.5,
            // which Math.round turns into 13.
            return Math.round(px / resources.displayMetrics.density)
        }


    }
}
