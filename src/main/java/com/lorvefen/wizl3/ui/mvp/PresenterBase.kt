/*
 * Holds an optional view reference that attach and detach set and clear, for presenters to check
 * before use.
 */
package com.lorvefen.wizl3.ui.mvp

abstract class PresenterBase<T : MvpView> : MvpPresenter<T> {

    private var mView: T? = null
    val view: T?
        get() {
            return mView
        }


    /**
     * True between attachView and detachView; detachView resets the reference to null.
     */
    protected val isViewAttached: Boolean
        get() = mView != null


    override fun attachView(mvpView: T) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun destroy() {

    }
}
