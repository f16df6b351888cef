/*
 * Declares empty paywall view and presenter interfaces that tie the paywall screen into the MVP
 * base types.
 */
package com.lorvefen.wizl3.ui.paywall

import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView

interface PaywallContract {
    interface View: MvpView{

    }

    interface Presentor: MvpPresenter<View>{

    }
}
