/*
 * Drives the search screen: startSearch logs the query, resets paging and loads the first page
 * into the view, and addCardsInList loads further pages for the same word. showHintWords fetches
 * popular words once and then reuses them. searchWord and numCard are shared state, so startSearch
 * must run before addCardsInList for follow-up pages to target the right query.
 */
package com.lorvefen.wizl3.ui.search

import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.services.SearchService
import java.util.Collections

class SearchPresenter(val view: SearchContract.View)
    : SearchContract.Presenter {
    override fun destroy() {
    }

    override fun attachView(mvpView: SearchContract.View) {

    }


    override fun viewIsReady() {
    }

    override fun detachView() {
    }

    /**
     * Stays null until the first loadPopWords callback delivers a non-null list, and later calls
     * reuse it.
     */
    private var hintWords: ArrayList<String>? = null
    private var numCard = 1
    private var searchWord = ""

    override fun addCardsInList() {
        SearchService.instance.load(searchWord, getPage())
        { listCards ->
            listCards?.let {
                view.addCardsInList(it)
            }
        }
    }

    /**
     * Adds 10 before returning, so after startSearch resets to 1 the follow-up calls request 11,
     * then 21, and so on.
     */
    fun getPage(): Int {
        numCard += 10
        return numCard
    }

    override fun showHintWords() {
        if (hintWords != null) {
            view.showHintWords(hintWords!!)
        } else {
            SearchService.instance.loadPopWords { _, words ->
                words?.let {
                    hintWords = it
                    // The list is shuffled in place after it is cached, so the cache holds this
                    // shuffled order and later calls show it again without reshuffling.
                    Collections.shuffle(it)
                    view.showHintWords(it)
                }
            }
        }
    }

    override fun startSearch(word: String) {
        AnalyticsService.instance.searchQuery(word)
        view.setWordsSearch(word)
        searchWord = word
        numCard = 1
        SearchService.instance.load(word, 1) {listCards ->
            listCards?.let {
                view.showListCards(it)
            } ?: also {
                view.showBlockNoResult()
                view.hideListCards()
                AnalyticsService.instance.searchFail("not load search card")
            }
        }
    }
}
