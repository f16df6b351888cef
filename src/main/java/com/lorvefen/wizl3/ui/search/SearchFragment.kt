/*
 * Shows a search screen that implements SearchContract.View and leaves the searching itself to
 * SearchPresenter. The presenter reports back through the view methods here, which switch between
 * hint chips, a card grid and a no-result block. A search starts on the keyboard's search action
 * or on a hint-chip tap. Reaching the end of the grid asks the presenter for more cards, which are
 * appended. Every lateinit view is assigned in initUI, so any view method called before
 * onCreateView runs would throw UninitializedPropertyAccessException.
 */
package com.lorvefen.wizl3.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.ColorRes
import android.support.annotation.RequiresApi
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.ColorManager
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.cards_tab.helpers.ListCardsAdapter
import com.lorvefen.wizl3.ui.editor.EditorActivity
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentBase
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager

class SearchFragment : FragmentBase(), SearchContract.View {
    private lateinit var mBtnBack: ImageView
    private lateinit var mBtnClose: ImageButton
    private lateinit var mBtnClear: View
    private lateinit var mSearchCardListView: RecyclerView
    private lateinit var mAppBarLayout: AppBarLayout

    private lateinit var mBlockNoResult: View

    private lateinit var mTxtSearch: EditText
    /**
     * The presenter is built when the fragment is constructed and holds this view, but the views
     * it drives exist only after onCreateView has run initUI.
     */
    private var mPresenter: SearchPresenter = SearchPresenter(this)

    private lateinit var mListWordsHintsView: ChipGroup

    companion object {
        private var keyColor: String = "color"
        /**
         * The color resource id is stored in the arguments bundle under keyColor, and onCreateView
         * resolves it into the app bar background.
         */
        fun newInstance(@ColorRes color: Int): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putInt(keyColor, color)
            fragment.arguments = args
            return fragment
        }
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false).also {
            initUI(it)
            // Throws NullPointerException when the fragment has no arguments bundle, so it must be
            // created through newInstance.
            val color = resources.getColor(arguments?.getInt(keyColor)
                    ?: throw NullPointerException())
            mAppBarLayout.background = ColorDrawable(color)
            mPresenter.showHintWords()
            AnalyticsService.instance.searchShow()
        }
    }

    private fun initUI(view: View) {
        mSearchCardListView = view.findViewById(R.id.search_card_list)
        mBtnClose = view.findViewById(R.id.search_view_close)
        mListWordsHintsView = view.findViewById(R.id.list_hints)
        mTxtSearch = view.findViewById(R.id.search_text)
        mBtnClear = view.findViewById(R.id.btn_clear)
        mBtnBack = view.findViewById(R.id.btn_back)
        mAppBarLayout = view.findViewById(R.id.b1)
        mBlockNoResult = view.findViewById(R.id.block_not_result)

        // ChipGroup spacing setters take pixel values, so these gaps are not scaled by screen
        // density.
        mListWordsHintsView.chipSpacingHorizontal = 14
        mListWordsHintsView.chipSpacingVertical = 18

        // The close button pops at once, with no animation and no searchClose analytics event.
        mBtnClose.setOnClickListener {
            FragmentNavigationManager.instance.pop()

        }
        // The back button first plays the reverse rotation, and only onAnimationEnd logs
        // searchClose and pops the fragment, so leaving waits for the animation to finish.
        mBtnBack.setOnClickListener({
            val animRotate = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate_back)
            animRotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {


                }

                override fun onAnimationEnd(animation: Animation?) {
                    AnalyticsService.instance.searchClose()
                    FragmentNavigationManager.instance.pop()
                }

            })
            mBtnBack.startAnimation(animRotate)
        })



        // Posting to a Handler on the current thread's looper runs the entry rotation after the
        // current message, which here is view creation, has finished.
        Handler().post {
            mBtnBack.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.animation_rotate))
        }
        // Setting empty text fires afterTextChanged, which restores the hints and hides the
        // no-result block.
        mBtnClear.setOnClickListener {
            mTxtSearch.setText("")
        }
        mTxtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Emptying the field brings the hint chips back and hides the results and the
                // no-result block. The clear button is shown only while there is text.
                if (s!!.isEmpty()) {
                    showHintWords()
                    hideListCards()
                    hideBlockNoResult()
                    mBtnClear.visibility = View.INVISIBLE
                } else mBtnClear.visibility = View.VISIBLE

            }

        })

        // Two columns, with cards of varying height filling them vertically.
        mSearchCardListView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mSearchCardListView.adapter = ListCardsAdapter().apply {
            // Asks the presenter for more cards when the adapter reports its end; more results
            // arrive through addCardsInList, which appends without clearing.
            onEndedListner = {
                mPresenter.addCardsInList()
            }
            this.onClickItemListner = { cardModel, holder ->
                startActivity(Intent(activity, EditorActivity::class.java).apply {
                    putExtra(EditorActivity.EXTRA_CARD_MODEL, cardModel)
                })
            }
        }
        mTxtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Every editor action is consumed because the method always returns true, but only
                // IME_ACTION_SEARCH starts a search with the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.startSearch(mTxtSearch.text.toString())
                }
                return true
            }

        })


    }

    /**
     * Throws NullPointerException while the fragment is not attached to a context.
     */
    override fun getContextFragment(): Context = context
                ?: throw NullPointerException()


    override fun setWordsSearch(word: String) {
        // setText fires afterTextChanged, so a non-empty word shows the clear button, and the
        // cursor is then moved to the end.
        mTxtSearch.setText(word)
        mTxtSearch.setSelection(word.length)
    }

    /**
     * Hides the keyboard and the hint chips first. An empty list shows the no-result block, while
     * 3 cards clear the adapter and then add those 3. A null list reaches the else branch, where
     * !! throws NullPointerException.
     */
    override fun showListCards(cards: ArrayList<CardModel>?) {
        hideKeyboard()
        hideHintWords()
        if (cards != null && cards.size == 0) {
            hideListCards()
            showBlockNoResult()
        } else {
            hideBlockNoResult()
            mSearchCardListView.visibility = View.VISIBLE
            (mSearchCardListView.adapter as ListCardsAdapter).deleteAll()
            (mSearchCardListView.adapter as ListCardsAdapter).add(cards!!.toTypedArray())
        }
    }

    override fun hideListCards() {
        mSearchCardListView.visibility = View.GONE
    }

    /**
     * Rebuilds the chips from scratch: old chips are removed and one Chip is added per word,
     * skipped when the context is null. Visibility is left to the showHintWords() overload without
     * parameters.
     */
    override fun showHintWords(words: ArrayList<String>) {
        mListWordsHintsView.removeAllViews()
        words.forEach { word ->
            context?.let {
                val button = Chip(it)
                button.setTextAppearanceResource(R.style.text_hint_word)
                button.text = word
                button.chipBackgroundColor = resources.getColorStateList(R.color.search_word_color_bg)
                button.setOnClickListener {
                    // A chip tap searches for its word and logs it as a popular-search tap.
                    mPresenter.startSearch(word)
                    AnalyticsService.instance.searchPopularSearchesTap(word)
                }
                mListWordsHintsView.addView(button)

            }
        }
    }

    override fun hideHintWords() {
        mListWordsHintsView.visibility = View.GONE
    }

    override fun showHintWords() {
        mListWordsHintsView.visibility = View.VISIBLE
    }

    /**
     * Appends to the cards already shown, unlike showListCards, which clears them first.
     */
    override fun addCardsInList(cards: ArrayList<CardModel>?) {
        (mSearchCardListView.adapter as ListCardsAdapter).add(cards!!.toTypedArray())
    }

    override fun hideBlockNoResult() {
        mBlockNoResult.visibility = View.GONE
    }

    override fun showBlockNoResult() {
        mBlockNoResult.visibility = View.VISIBLE
    }

    fun hideKeyboard() {
        val inputMethodManager: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?
        var view = activity?.currentFocus
        if (view == null) {
            view = View(activity)
        }
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment pauses, for example when the editor opens or
        // the fragment is popped.
        hideKeyboard()
    }

    override fun initColor(color: ColorManager.Color) {
        super.initColor(color)
        // Replaces the app bar background set in onCreateView with the dark primary shade of the
        // given color.
        mAppBarLayout.setBackgroundColor(color.colorPrimaryDark)
        Log.d("colord", "onUserBack CardsTAb")

    }
}
