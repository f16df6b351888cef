/*
 * Describes one card as an image, GIF, text or ad entry and lets Android pass it as a Parcelable.
 * The public constructors set the content fields, and type works out the card kind from which
 * links and text are present.
 */
package com.lorvefen.wizl3.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor is private, so each public constructor and the Parcel constructor
 * start from its defaults.
 */
class CardModel private constructor() : Parcelable {
    enum class CardType{IMG, GIF, TXT, AD }

    var id:Int=0
    var holidayId:Int=0
    var linkImg:String?=null
    var linkVideo:String?=null
    var text:String?=null
    var idDb = -1
    var stock= ""
    var query= ""
    var heigth= 0
    var width= 0

    var customText:String?=null

    constructor(_id:Int,_holidayId:Int, _linkImg:String?, _linkVideo:String?, _text:String?) : this() {
    this.id=_id
    this.holidayId=_holidayId
    this.linkImg=_linkImg
    this.linkVideo=_linkVideo
    this.text=_text
}

constructor(_id:Int,_holidayId:Int, _text:String) : this() {
    this.id=_id
    this.holidayId=_holidayId
    this.text=_text
}

val isGif:Boolean get() {
    if(linkImg==null)return false
    // Links under five characters are not GIFs; for example, ".gif" alone gives false, while
    // "a.gif" passes.
    if(linkImg!!.length<5) return false

    // Compares the last four characters, case-sensitive; for example, "a.gif" gives ".gif", so the
    // result is true.
    return linkImg!!.substring(linkImg!!.length-4)==".gif"
}
/**
 * GIF is checked before IMG, so any image link ending in ".gif" wins. AD is chosen only when
 * image, video and text are all null; a card with only a video link falls through to TXT.
 */
val type: CardType get() {
    return when{
        this.isGif-> CardType.GIF
        this.linkImg!=null->CardType.IMG
        this.linkImg==null && this.text==null && this.linkVideo==null->CardType.AD
        else -> CardType.TXT
    }

}

/**
 * Fields are read in the exact order writeToParcel writes them; changing either side alone shifts
 * every later field.
 */
constructor(source: Parcel) : this() {
    id = source.readInt()
    holidayId = source.readInt()
    linkImg = source.readString()
    linkVideo = source.readString()
    text = source.readString()
    idDb = source.readInt()
    heigth = source.readInt()
    width = source.readInt()
    customText=source.readString()
    stock = source.readString()
    query = source.readString()
}

override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.apply {
        writeInt(id)
        writeInt( holidayId)
        writeString( linkImg)
        writeString( linkVideo)
        writeString(text)
        writeInt(idDb)
        writeInt( heigth)
        writeInt(width)
        writeString(customText)
        writeString(stock)
        writeString(query)
    }
}

override fun describeContents() = 0

companion object CREATOR : Parcelable.Creator<CardModel> {
    override fun createFromParcel(source: Parcel): CardModel = CardModel(source)
    override fun newArray(size: Int): Array<CardModel?> = arrayOfNulls(size)
}
}
