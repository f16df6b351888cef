/*
 * Holds one holiday with its name, icon link and calendar day.
 */
package com.lorvefen.wizl3.model

data class HolidayModel( var id :Int =0,
                         var name :String="",
                         var icoLink :String="",
                         var month :Int=-1,
                         var day :Int=-1) {
    /**
     * In the body, so it is left out of equals and copy.
     */
    var idDb = -1L
}
