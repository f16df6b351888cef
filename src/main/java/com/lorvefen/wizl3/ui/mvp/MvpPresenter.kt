/*
 * Declares the lifecycle contract a presenter offers its view.
 */
package com.lorvefen.wizl3.ui.mvp

public interface MvpPresenter<V: MvpView> {
    fun viewIsReady()

    fun attachView(mvpView: V)

    fun detachView()

    fun destroy()
}
