/*
 * Holds read-only details of one audio track.
 */
package com.lorvefen.wizl3.model

class AudioModel (val id: Int,
                  val audioUrl: String,
                  val name: String,
                  val author: String,
                  val photo: String) {


}
