/*
 * Builds a nested tree of image descriptors for editor styles, and EditorStateMix pairs two
 * EditorStateSingle trees, one for the text box and one for the image box. The outer fields are
 * vars, but the inner data classes hold vals, so an edit replaces a whole Corners or Img object.
 */
package com.lorvefen.wizl3.model

class StyleOnlineModel {

    var singleImageStyle = EditorStateSingle()
    var singleTextStyle = EditorStateSingle()
    var imageWithTextStyle = EditorStateMix()
    /**
     * Unlike the other three fields, this holds a single Img rather than a full style tree.
     */
    var backgroundCard = EditorStateSingle.Img()

    class EditorStateSingle {
        var header = Img()
        var footer = Img()
        var corners = Corners()
        var verticalLines = LineVertical()
        var centralLines = LineCentr()
        var horizontalLines = LineHorizontal()
        var backgroundBlock = Img()
        data class Corners(
            val topLeftCorner: Img = Img(),
            val topRightCorner: Img = Img(),
            val bottomLeftCorner: Img = Img(),
            val bottomRightCorner: Img = Img()
        )
        data class LineHorizontal(
            val topLeftLine: Img = Img(),
            val topRightLine: Img = Img(),
            val bottomLeftLine: Img = Img(),
            val bottomRightLine: Img = Img()
        )
        data class LineVertical(
            val left: Img = Img(),
            val right: Img = Img()
        )
        data class LineCentr(
            val topLine: Img = Img(),
            val bottomLine: Img = Img()
        )
        // Every parameter has a default, so Img() gives a null link and a 0 by 0 size, and two
        // instances with equal fields are equal.
        data class Img(
            val link : String? = null,
            val width : Int = 0,
            val height : Int = 0
        )
    }

    class EditorStateMix {
        var styleTextBox = EditorStateSingle()
        var styleImgBox = EditorStateSingle()
    }
}
