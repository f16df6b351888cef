/*
 * Shows the cards for one holiday in a two-column grid, with a row of tabs above it that narrows
 * the cards and a side drawer listing holidays to choose from. Three presenters drive it: they get
 * their inner-class view contracts in onCreate and are told the views are ready in
 * onActivityCreated, after onCreateView has bound every view. A holiday picked in the drawer, or
 * passed to upHoliday, goes to the tab presenter and the cards presenter. The tab presenter
 * answers through upAddresists, which rebuilds the tabs and passes the current choice on to the
 * cards presenter, which then fills the grid through clearCards and addCard. The ad banner and the
 * disable-ads button are shown or hidden by premium status in onResume and torn down in onPause.
 */
package com.lorvefen.wizl3.ui.cards_tab

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.appodeal.ads.BannerCallbacks
import com.appodeal.ads.BannerView
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.logick.managers.ColorManager
import com.lorvefen.wizl3.logick.managers.DonateManager
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.cards_tab.helpers.AddresistsAdapter
import com.lorvefen.wizl3.ui.cards_tab.helpers.ListCardsAdapter
import com.lorvefen.wizl3.ui.editor.EditorActivity
import com.lorvefen.wizl3.ui.helpers.DisplayHelper
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager
import com.lorvefen.wizl3.ui.list.holidays.HolidaysContract
import com.lorvefen.wizl3.ui.list.holidays.HolidaysPresenter
import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter
import com.lorvefen.wizl3.ui.payment.PaymentActivity
import com.lorvefen.wizl3.ui.report.FragmentReport
import com.lorvefen.wizl3.ui.search.SearchFragment

/**
 * The no-argument constructor is the one the framework uses to recreate the fragment, so its
 * settings travel in the arguments Bundle that newInstance fills rather than in constructor
 * parameters.
 */
class CardsTabFragment @SuppressLint("ValidFragment")
constructor() : ACardsTabFragment() {

    /**
     * The presenters are built with the fragment but only get their view contracts in onCreate, so
     * no presenter callback can reach the views before then.
     */
    private val mTabPresenter = CardsTabPresenter.newInstance()
    private val mCardsPresenter = ListCardsPresenter.newInstance()
    private val mHolidaysPresenter = HolidaysPresenter()
    private lateinit var mTitleTxt: TextView
    private lateinit var mCards: RecyclerView
    private lateinit var btnSearch: View
    private lateinit var btnCalendar: View
    /**
     * Read by the card click listener, which sends the selected tab's text to the editor, and
     * rebuilt by upAddresists.
     */
    internal lateinit var mAddresistsTab: TabLayout
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mHolidaysRecycler: RecyclerView
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mBtnFeedback: View
    /**
     * Assigned near the end of onCreateView and used by showBanner and by
     * BannerListener.onBannerLoaded to resize the banner.
     */
    private lateinit var mAppodealBannerView: BannerView


    /**
     * Paints the app bar and the tab strip with the same primary colour, so the tabs match the
     * bar; called with PURPLE on creation and again whenever the tab presenter calls setColor.
     */
    override fun initColor(color: ColorManager.Color) {
        super.initColor(color)

        mAppBarLayout.setBackgroundDrawable(ColorDrawable(resources.getColor(color.colorPrimary)))
        mAddresistsTab.setBackgroundDrawable(ColorDrawable(resources.getColor(color.colorPrimary)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only attachView runs here; viewIsReady waits for onActivityCreated, because the
        // contracts write to views that onCreateView has not bound yet.
        mHolidaysPresenter.attachView(HolidaysViewContract())

        mTabPresenter.attachView(CardsTabViewContract())
        mCardsPresenter.attachView(ListCardsViewContract())

    }

    /**
     * The order matters: initUi binds the views that activ and initColor use, so initColor would
     * hit unset lateinit fields if it ran first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_cards_tab, container, false)

        initUi(root)

        activ()

        initColor(ColorManager.Color.PURPLE)

        //region Appodeal
        if (activity != null) {
            AppodealManager.initIntestitialAd(activity!!)

            // When the product check answers, the disable-ads button and the banner are refreshed
            // by the user's premium status.
            DonateManager.checkProduct {
                // checkProduct answers through a callback, so the fragment may already be detached,
                // or its view destroyed, when it runs.
                if (activity == null || view == null) return@checkProduct

                showDisableBtn()
                showBanner()
            }
        }
        mAppodealBannerView = root.findViewById(R.id.appodealBannerView)
        //endregion

        return root
    }

    /**
     * Runs after onCreateView, so any contract call the presenters make from here finds its views
     * already bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mHolidaysPresenter.viewIsReady()

        mTabPresenter.viewIsReady()
        mCardsPresenter.viewIsReady()
    }

    override fun onResume() {
        super.onResume()

        // A single listener object is added here and removed in onPause, so the remove call always
        // matches the add.
        view!!.findViewById<LinearLayout>(R.id._bottomLayout).addOnLayoutChangeListener(OnResumeLayoutChangeListener)

        // Runs on every resume, because onPause destroys the banner and hides the disable-ads
        // button.
        showBanner()
        showDisableBtn()
    }


    /**
     * Non-premium users get the banner, with a BannerListener to size it; premium users have any
     * banner destroyed and its view set to GONE.
     */
    private fun showBanner() {
        if (!UserPersisten.isPremium()) {
            if (activity != null) AppodealManager.showBanner(activity!!, BannerListener())

        } else {
            AppodealManager.destroyBanner()
            mAppodealBannerView.visibility = View.GONE
        }
    }

    /**
     * Shows the disable-ads button only to non-premium users and hides it for premium users.
     */
    private fun showDisableBtn() {
        if (UserPersisten.isPremium()) {
            hideDisableBtn()
        } else view!!.findViewById<TextView>(R.id._btnDisableAds).visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()

        view!!.findViewById<LinearLayout>(R.id._bottomLayout).removeOnLayoutChangeListener(OnResumeLayoutChangeListener)

        // Mirrors onResume: the banner is destroyed and the button hidden until the next resume
        // brings them back.
        AppodealManager.destroyBanner()
        hideDisableBtn()
    }

    private fun hideDisableBtn() {
        view!!.findViewById<TextView>(R.id._btnDisableAds).visibility = View.GONE
    }

    /**
     * The tab presenter is given only the addresist's id and the cards presenter the whole model;
     * a null addresist passes null to both.
     */
    override fun upHoliday(holidayId: Int, addresist: AddresistModel?) {
        mTabPresenter.setHolidayId(holidayId, addresist?.id)
        mCardsPresenter.setHolidayId(holidayId, addresist)
    }

    private fun activ() {
        activCardsList()
        activAddresists()
    }

    private fun activCardsList() {
        mCards.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val cardsAdapter = ListCardsAdapter()
        // When the adapter signals that the list has reached its end, the cards presenter is told.
        cardsAdapter.onEndedListner = { mCardsPresenter.onEndedListner() }
        // If no tab is selected, selectedTabPosition is -1, getTabAt returns null and the editor
        // gets a null addresist name.
        cardsAdapter.onClickItemListner = { model, _ ->
            val intent = Intent(activity, EditorActivity::class.java)
            intent.putExtra(EditorActivity.EXTRA_CARD_MODEL, model)

            val tab = mAddresistsTab.getTabAt(mAddresistsTab.selectedTabPosition)
            intent.putExtra(EditorActivity.EXTRA_ADDRESIST_NAME, tab?.text)

            startActivity(intent)
        }
        mCards.adapter = cardsAdapter
    }

    //region activation data
    private fun initUi(root: View) {

        mTitleTxt = root.findViewById(R.id.fragmentCardsTab_TextView_title)
        mCards = root.findViewById(R.id.fragmentCardsTab_RecyclerView_listCards)

        btnSearch = root.findViewById(R.id.btn_search)
        btnSearch.setOnClickListener {
            // The search screen is opened with the dark shade of the colour the tab presenter
            // currently holds.
            FragmentNavigationManager.instance.push(
                    SearchFragment.newInstance(mTabPresenter.currentColor.colorPrimaryDark)
            )
        }

        btnCalendar = root.findViewById(R.id.btn_calendar)
        btnCalendar.setOnClickListener {
            // The holidays presenter hears about the tap before the drawer slides open.
            mHolidaysPresenter.menuClick()
            mDrawerLayout.openDrawer(Gravity.LEFT)
        }

        mAddresistsTab = root.findViewById(R.id.tab_layout_adresist)
        mDrawerLayout = root.findViewById(R.id.drawer_layout)
        mHolidaysRecycler = root.findViewById(R.id.list_holidays)
        mAppBarLayout = root.findViewById(R.id.appbar)
        mProgressBar = root.findViewById(R.id.progress_bar)
        mBtnFeedback = root.findViewById(R.id.btn_feedback)
        mBtnFeedback.setOnClickListener {
            FragmentReport.newInstance().show(fragmentManager, "report")
        }

        // The cards presenter decides what this tap does; it can answer with startPaywall.
        root.findViewById<TextView>(R.id._btnDisableAds).setOnClickListener { mCardsPresenter.onClickDisableAds() }

        activation()

    }

    /**
     * Header and holiday taps reset both presenters with no addresist. A section tap updates only
     * the tab presenter, so the cards follow from upAddresists if the tab presenter answers with
     * tabs. Only holiday and section taps are logged to analytics.
     */
    private fun activation() {
        mHolidaysRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val adapter = HolidaysListAdapter()
        adapter.onClickHeader = { model ->
            mDrawerLayout.closeDrawer(Gravity.LEFT)
            mTabPresenter.setHolidayId(model.id, null)
            mCardsPresenter.setHolidayId(model.id, null)
        }
        adapter.onClickHoliday = { model ->
            AnalyticsService.instance.menuTapHoliday(model)
            mDrawerLayout.closeDrawer(Gravity.LEFT)
            mTabPresenter.setHolidayId(model.id, null)
            mCardsPresenter.setHolidayId(model.id, null)
        }
        adapter.onClickSection = { model ->
            AnalyticsService.instance.menuTapHoliday(model)
            mDrawerLayout.closeDrawer(Gravity.LEFT)
            mTabPresenter.setHolidayId(model.id, null)
        }

        mHolidaysRecycler.adapter = adapter
    }
    //endregion


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflates this fragment's menu into the host's options menu.
        inflater?.inflate(R.menu.menu_list_card, menu)
    }

    private fun activAddresists() {
    }

    //region Contaracts
    private inner class HolidaysViewContract : HolidaysContract.View {
        override fun networkError(mess: String) {
        }

        /**
         * Replaces every drawer item with the presenter's array through the adapter set up in
         * activation.
         */
        override fun upHolidays(items: Array<HolidaysListAdapter.IItem>) {
            (mHolidaysRecycler.adapter as HolidaysListAdapter).upAll(items)
        }

        override fun startProgressLoadHolidays() {}

        override fun stopProgressLoadHolidays() {}

    }

    private inner class OnClickAdresist : AddresistsAdapter.OnClickAdresistListener {
        /**
         * Hands the tapped addresist and its own holidayId to the cards presenter.
         */
        override fun onClickAdresist(model: AddresistModel) {
            mCardsPresenter.setHolidayId(model.holidayId, model)
        }
    }


    internal inner class CardsTabViewContract : CardsTabContract.View {
        override fun setTitle(title: String) {
            // Uppercases the first character and lowercases the rest, e.g. "NEW YEAR" becomes "N"
            // + "ew year" = "New year"; for a one-letter title the range 1..0 is empty, so only
            // that letter remains.
            val fixTitle = title[0].toUpperCase() + title.toLowerCase().slice(IntRange(1, title.length - 1))
            mTitleTxt.text = fixTitle
        }

        override fun setColor(color: ColorManager.Color) {
            initColor(color)
        }

        override fun upAddresists(addresists: Array<AddresistModel>) {
            Log.d(LOG_TAG, addresists.toString())
            // Old listeners are cleared first so that removing and adding tabs below does not fire
            // onTabSelected on a listener still indexing the previous array.
            mAddresistsTab.clearOnTabSelectedListeners()

            // The cards presenter is set explicitly from the tab presenter's current holiday and
            // addresist, since rebuilding the tabs no longer reaches any listener.
            mCardsPresenter.setHolidayId(mTabPresenter.holiday.id, mTabPresenter.addresist)

            mAddresistsTab.removeAllTabs()
            // One tab per model, in array order, so tab position i always stands for
            // addresists[i].
            for (model in addresists) {
                val tab = mAddresistsTab.newTab()
                tab.text = model.name
                mAddresistsTab.addTab(tab)
            }
            mAddresistsTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The listener captures this call's array, so a tab's position picks the
                    // matching model.
                    mCardsPresenter.setHolidayId(mTabPresenter.holiday.id, addresists[tab.position])
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // Posted so the scroll runs after the new tabs have been laid out, bringing the strip
            // back to its start.
            Handler().post { mAddresistsTab.scrollTo(0, 0) }
        }

        override fun errorServer(mess: String) {
            Log.e(LOG_TAG, mess)
        }

        override fun startLoadProgressAddresist() {}

        override fun stopLoadProgressAddresist() {}

        override fun startUpProgressAddresist() {}

        override fun stopUpProgressAddresist() {}

        /**
         * GONE, not INVISIBLE, so the strip takes no space when there are no addresists.
         */
        override fun invisibleAddresists() {
            mAddresistsTab.visibility = View.GONE
        }

        override fun visibleAddresists() {
            mAddresistsTab.visibility = View.VISIBLE
        }
    }

    internal inner class ListCardsViewContract : ListCardsContract.View {
        override fun startPaywall() {
            // The tap is logged before the payment screen opens, with "listCard" as the payment
            // screen's second argument.
            AnalyticsService.instance.paywallTapDisableAds()
            PaymentActivity.start(getActivity(), "listCard")
        }

        override fun showBtReturnButton() {
            view!!.findViewById<LinearLayout>(R.id.contTryAgain).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.btTryAgain).setOnClickListener {
                // A retry reloads the first page that failed, for the holiday and tab it was asked for.
                mCardsPresenter.up()
            }
        }

        /**
         * Asserts that the fragment is attached; the paywall and the error toast both go through
         * it.
         */
        override fun getActivity(): Activity {
            return this@CardsTabFragment.activity!!
        }

        /**
         * Expands the app bar as well, with animation, so the title and tabs are visible at the
         * top of the list.
         */
        override fun scrollTop() {
            mCards.scrollToPosition(0)
            mAppBarLayout.setExpanded(true, true)
        }

        /**
         * Goes through the adapter set in activCardsList; addCard appends to the same adapter.
         */
        override fun clearCards() {
            (mCards.adapter as ListCardsAdapter).deleteAll()
        }

        override fun addCard(cards: Array<CardModel>) {
            (mCards.adapter as ListCardsAdapter).add(cards)
        }

        override fun startProgressLoad() {
            mProgressBar.visibility = View.VISIBLE
            // A new load hides the retry container that showBtReturnButton may have shown.
            view!!.findViewById<LinearLayout>(R.id.contTryAgain).visibility = View.GONE
        }

        override fun stopProgressLoad() {
            mProgressBar.visibility = View.GONE
        }

        override fun error(mess: String) {
            // Shows the presenter's message as a short toast over the host activity.
            Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show()
        }

        override fun startProgressAddList() {}

        override fun stopProgressAddList() {}
    }

    //endregion

    //region Interfases

    inner class BannerListener : BannerCallbacks {
        /**
         * Receives the banner callbacks passed to the ad manager in showBanner; apart from click
         * analytics and resizing, they only log.
         */
        override fun onBannerFailedToLoad() {
            Log.d(LOG_TAG, "onBannerFailedToLoad")
        }

        override fun onBannerClicked() {
            // A click can arrive after the fragment has detached, and the analytics call needs the
            // activity's name.
            if (activity == null) return

            Log.d(LOG_TAG, "onBannerClicked")
            AnalyticsService.instance.onBannerAdClicked(
                    AnalyticsService.getNameActivity(activity!!)
            )
        }

        override fun onBannerLoaded(height: Int, precache: Boolean) {
            // The banner reports its height in dp, which is converted to pixels before being set;
            // requestLayout makes the new height take effect.
            mAppodealBannerView.layoutParams.height = DisplayHelper.dpToPx(height)
            mAppodealBannerView.invalidate()
            mAppodealBannerView.requestLayout()
        }

        override fun onBannerExpired() {}

        override fun onBannerShown() {
            Log.d(LOG_TAG, "onBannerShown")
        }
    }

    private object OnResumeLayoutChangeListener : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        }
    }

    private object OnPauseLayoutChangeListener : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        }
    }

    //endregion


    companion object {

        /**
         * The holiday id is always stored; the addresist id key is written only when an addresist
         * is given.
         */
        private val KEY_HOLIDAY_ID = "KEY_HOLIDAY_ID"
        private val KEY_ADDRESIST_ID = "KEY_ADDRESIST_ID"
        private val LOG_TAG = "CardsTabFragment"

        fun newInstance(holidayId: Int, bannerCallbacks: BannerCallbacks): ACardsTabFragment {
            // Hands off to the other factory with no addresist, so the Bundle gets only the
            // holiday id.
            return CardsTabFragment.newInstance(holidayId, null)
        }

        fun newInstance(holidayId: Int, addresist: AddresistModel?): ACardsTabFragment {
            val fragment = CardsTabFragment()
            val args = Bundle()
            args.putInt(KEY_HOLIDAY_ID, holidayId)

            // A null addresist leaves KEY_ADDRESIST_ID out of the Bundle rather than storing a
            // placeholder id.
            addresist?.let {
                args.putInt(KEY_ADDRESIST_ID, addresist.id)
            }

            fragment.arguments = args
            return fragment
        }
    }
}
