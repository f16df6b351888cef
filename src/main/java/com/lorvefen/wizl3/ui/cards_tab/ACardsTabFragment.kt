/*
 * Base for card-tab fragments; the one-argument upHoliday passes a null AddresistModel to the
 * abstract form.
 */
package com.lorvefen.wizl3.ui.cards_tab

import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentBase

abstract class ACardsTabFragment : FragmentBase() {

    fun upHoliday(id: Int) {
        upHoliday(id, null)
    }

    abstract fun upHoliday(id: Int, addresist: AddresistModel?)

}
