/*
 * Lets the list bind any of its row types to a HolidayModel.
 */
package com.lorvefen.wizl3.ui.list.holidays.view

import com.lorvefen.wizl3.model.HolidayModel

interface IViewHolder {
    fun onBind(model: HolidayModel)
}
