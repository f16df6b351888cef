/*
 * Holds one image entry with its size and holiday link, and lets Android pass it between
 * components as a Parcelable. The primary constructor builds it directly, writeToParcel flattens
 * it, and the Parcel constructor rebuilds it by reading the same fields back in the same order.
 */
package com.lorvefen.wizl3.model

import android.os.Parcel
import android.os.Parcelable

data class AddresistModel(val id: Int = -1,
                   val name: String = "",
                   var linkImg: String = "",
                   var width: Int = 1,
                   var height: Int = 1,
                   var holidayId: Int = 0) : Parcelable {

         /**
          * Declared in the body, so it is left out of the data class equals, hashCode, toString
          * and copy.
          */
         var idDb: Long = -1

        /**
         * The read order must match writeToParcel exactly; a null string here throws at the
         * non-null assertion.
         */
        constructor(source: Parcel) : this(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt()
        ) {
                // Read last because writeToParcel writes it last.
                idDb = source.readLong()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.apply {
                        writeInt(id)
                        writeString(name)
                        writeString(linkImg)
                        writeInt(width)
                        writeInt(height)
                        writeInt(holidayId)
                        writeLong(idDb)
                }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<AddresistModel> {
                override fun createFromParcel(source: Parcel): AddresistModel = AddresistModel(source)
                override fun newArray(size: Int): Array<AddresistModel?> = arrayOfNulls(size)
        }
}
