/*
 * Callbacks that each state constructor fires as it takes effect.
 */
package com.lorvefen.wizl3.ui.helpers.state.audio

interface AudioStateListener {
    fun onPause()
    fun onPlay()
    fun onStop()
}
