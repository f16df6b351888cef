/*
 * Empty marker interface; it declares no members.
 */
package com.lorvefen.wizl3.ui.mvp

interface MvpView
