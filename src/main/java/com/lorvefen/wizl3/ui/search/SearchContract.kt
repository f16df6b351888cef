/*
 * Defines the search screen's MVP contract: the presenter starts a search for a word, asks for
 * hint words and adds cards, while the view shows or hides hints, card lists and a no-result
 * block, takes the searched word, and returns a Context.
 */
package com.lorvefen.wizl3.ui.search

import android.content.Context
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.mvp.MvpPresenter
import com.lorvefen.wizl3.ui.mvp.MvpView
import java.util.ArrayList

interface SearchContract {
    interface Presenter: MvpPresenter<View> {
        fun startSearch(word: String)
        fun showHintWords()
        fun addCardsInList()
    }

    interface View: MvpView {
        fun getContextFragment(): Context
        fun showHintWords(words: ArrayList<String>)
        fun showHintWords()
        fun hideHintWords()
        fun addCardsInList(cards: ArrayList<CardModel>?)
        fun setWordsSearch(word: String)
        fun showListCards(cards: java.util.ArrayList<CardModel>?)
        fun hideListCards()
        fun showBlockNoResult()
        fun hideBlockNoResult()
    }
}
