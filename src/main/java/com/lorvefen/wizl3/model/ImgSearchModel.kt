/*
 * Holds one image search result with its size and links.
 */
package com.lorvefen.wizl3.model

data class ImgSearchModel(val width: Int,
                          val height: Int,
                          val linkSrc: String,
                          val linkOrSrc: String,
                          val link: String
 ) {

    /**
     * Needs linkOrSrc to have at least four characters, and checks only its last four,
     * case-sensitive.
     */
    fun isGif(): Boolean {
        return linkOrSrc.substring(linkOrSrc.length - 4) == ".gif"
    }
}
