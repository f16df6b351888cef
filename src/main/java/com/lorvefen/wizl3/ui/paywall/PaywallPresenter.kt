/*
 * Implements the paywall presenter with every lifecycle callback empty, so it keeps only the view
 * passed to its constructor.
 */
package com.lorvefen.wizl3.ui.paywall

class PaywallPresenter(private var view: PaywallContract.View): PaywallContract.Presentor {
    override fun attachView(mvpView: PaywallContract.View) {

    }

    override fun viewIsReady() {

    }

    override fun detachView() {

    }

    override fun destroy() {

    }

}
