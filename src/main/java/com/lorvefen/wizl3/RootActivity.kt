/*
 * Hosts the cards tab as the root fragment in R.id.container and hands navigation to the
 * FragmentNavigationManager singleton. On first creation it initializes that manager. When the
 * activity is recreated, onRestoreInstanceState instead takes the existing singleton, so
 * mFragNavigator is set before onResume either way. Pause, resume and back presses are passed on
 * to the manager. Each onCreate also counts a session in UserPersisten and reports either a first
 * or an ordinary start to analytics.
 */
package com.lorvefen.wizl3

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu

import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.model.AddresistModel
import com.lorvefen.wizl3.ui.cards_tab.ACardsTabFragment
import com.lorvefen.wizl3.ui.cards_tab.CardsTabFragment
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.FragmentNavigationManager
import com.lorvefen.wizl3.ui.helpers.fragment_navigation.IFragmentNavigationManager

class RootActivity : AppCompatActivity() {

    private lateinit var mFragNavigator: IFragmentNavigationManager
    /**
     * Built for every activity instance, but handed to the navigator only when savedInstanceState
     * is null.
     */
    private val mCardsTabFragment: ACardsTabFragment = CardsTabFragment.newInstance(-1, AddresistModel())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to the views inflated afterwards.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)
        AppodealManager.initNativeAd(this)
        // Skipped when the activity is recreated; onRestoreInstanceState, which runs after
        // onCreate and before onResume, then assigns mFragNavigator.
        if (savedInstanceState == null) {
            initFragNavigation()
        }
        operationWithMetrica()
    }

    private fun operationWithMetrica() {
        // The counter is read before it is incremented. On first launch it reads 0, calls
        // firstStartSession and stores 1; the next launch reads 1, calls startSession and stores
        // 2.
        if (UserPersisten.getSession() == 0L) {
            AnalyticsService.instance.firstStartSession()
        } else {
            AnalyticsService.instance.startSession()
        }
        UserPersisten.setSession(UserPersisten.getSession() + 1)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        mFragNavigator = FragmentNavigationManager.instance
    }

    private fun initFragNavigation() {
        // The trailing lambda is empty, so nothing extra runs when the navigator is set up.
        mFragNavigator = FragmentNavigationManager.instance.init(supportFragmentManager,
                R.id.container, mCardsTabFragment) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
        mFragNavigator.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        mFragNavigator.onActivityPause()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_list_card, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // When pop() returns false, the press falls through to the default back behaviour, which
        // finishes the activity.
        if (!mFragNavigator.pop()) {
            super.onBackPressed()
        }
    }

    private fun showDisableBtn() {
    }

    private fun hideDisableBtn() {
    }


    companion object {
        private const val LOG_TAG = "RootActivity"
    }

}
