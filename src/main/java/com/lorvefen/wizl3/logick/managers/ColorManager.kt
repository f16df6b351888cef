package com.lorvefen.wizl3.logick.managers

import android.support.annotation.ColorRes
import com.lorvefen.wizl3.R

/**
 * The colour sets a holiday screen is painted with: the app bar takes colorPrimary, the status bar
 * colorPrimaryDark. Both are colour resource ids.
 */
object ColorManager {
    enum class Color(@ColorRes val colorPrimary: Int, @ColorRes val colorPrimaryDark: Int) {
        PURPLE(R.color.purple, R.color.purple_dark),
        BLUE(R.color.blue, R.color.blue_dark),
        GREEN(R.color.green, R.color.green_dark),
        ORANGE(R.color.orange, R.color.orange_dark),
        PINK(R.color.pink, R.color.pink_dark)
    }

    fun getRandomColor(): Color = Color.values().random()
}
