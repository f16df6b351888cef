/*
 * Shows one card passed in the launching intent and lets the user share it, with Appodeal banner
 * and interstitial ads around it. The activity is the thin view of an MVP pair: onCreate attaches
 * an EditorViewContract to the presenter, fills the presenter's cardModel and addresistName from
 * the intent, then calls viewIsReady, so the presenter holds the card before it is told the view
 * is ready. Sharing first checks storage write permission, then calls the presenter's share, which
 * reports back through EditorViewContract for progress, share pickers and ads. The banner is shown
 * on every resume unless the user is premium, and destroyed on every pause.
 */
package com.lorvefen.wizl3.ui.editor

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerCallbacks
import com.appodeal.ads.BannerView
import com.bumptech.glide.Glide
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.helpers.PermissionHelper
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.logick.services.holiday.HolidayService
import com.lorvefen.wizl3.logick.transport.FileLoader
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.ui.editor.dialog.DialogStartEditor
import com.lorvefen.wizl3.ui.helpers.DisplayHelper
import pl.droidsonroids.gif.GifImageView

class EditorActivity : AppCompatActivity() {

    private val mPresentor: EditorContract.Presenter = EditorPresenter.newInstance()

    private lateinit var mTextCard: TextView
    private lateinit var mBtnShare: View
    private lateinit var mBtnClose: View
    private lateinit var mBtnStartEdit: View
    /**
     * Kept so the inner view class can pass the activity as a Context, since plain this inside
     * EditorViewContract is the inner instance.
     */
    private val mEditorActivity = this
    private lateinit var mAppodealBannerView: BannerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_editor)

        // Attached first so the presenter has a view before viewIsReady and loadInterstitial run.
        mPresentor.attachView(EditorViewContract())

        // initUi must run before activ, which uses the lateinit views it fills; activ must in turn
        // run before the analytics call and viewIsReady, because it is where cardModel is first
        // assigned.
        initUi()
        activ()

        if (mPresentor.cardModel.holidayId != HolidayService.holidayLifestyle.id &&
                mPresentor.cardModel.holidayId != HolidayService.holidayBirthday.id) {
        }

        AnalyticsService.instance.openCard(mPresentor.cardModel, mPresentor.addresistName)

        mPresentor.viewIsReady()

        mPresentor.loadInterstitial(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume because onPause destroys the banner.
        showBanner()
    }

    override fun onPause() {
        super.onPause()
        AppodealManager.destroyBanner()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because a single permission is requested. A denial,
            // or an empty result from an interrupted request, shares nothing; Share asks again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share()
            }
        }
    }

    private fun showBanner() {
        // Premium users get no banner: any existing one is destroyed and its slot set to GONE so
        // it takes no space.
        if (!UserPersisten.isPremium()) {
            AppodealManager.showBanner(this, BannerListener())
        } else {
            AppodealManager.destroyBanner()
            val appodealBanner = findViewById<View>(R.id.appodealBannerView)
            appodealBanner?.visibility = View.GONE
        }
    }

    private fun activ() {

        mBtnStartEdit.setOnClickListener { DialogStartEditor().show(supportFragmentManager, "dialog") }
        mBtnClose.setOnClickListener { finish() }
        mBtnShare.setOnClickListener { requestPermission() }

        // The launching intent must carry a CardModel under EXTRA_CARD_MODEL, or this cast throws;
        // the name extra may be absent and then stays null.
        mPresentor.cardModel = intent.getParcelableExtra<Parcelable>(EXTRA_CARD_MODEL) as CardModel
        mPresentor.addresistName = intent.getStringExtra(EXTRA_ADDRESIST_NAME)
        // A card with an image link shows it in the GifImageView, loading GIFs through FileLoader
        // and anything else through Glide; a card without a link shows its text instead.
        if (mPresentor.cardModel.linkImg != null) {
            if (mPresentor.cardModel.isGif) {
                FileLoader.load(mPresentor.cardModel.linkImg!!, findViewById<GifImageView>(R.id._imageGif))
            } else {
                Glide.with(this).load(mPresentor.cardModel.linkImg!!).into(findViewById<GifImageView>(R.id._imageGif))
            }
        } else {
            mTextCard.text = mPresentor.cardModel.text
            mTextCard.visibility = View.VISIBLE
        }
    }

    private fun initUi() {
        mAppodealBannerView = findViewById(R.id.appodealBannerView)
        mTextCard = findViewById(R.id.editor_text)
        mBtnShare = findViewById(R.id.btn_share_card)
        mBtnClose = findViewById(R.id.edit_view_close)
        mBtnStartEdit = findViewById(R.id.btn_start_editor)
    }

    private fun requestPermission() {
        // Without storage write access, sharing waits for onRequestPermissionsResult with
        // REQUEST_PERMISSION; with it, sharing runs at once.
        if (!PermissionHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION)
        } else {
            share()
        }
    }

    private fun share() {
        // Replaces the VM policy with an empty one, so no StrictMode VM-policy detection is active
        // while the presenter shares.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        mPresentor.share()
    }

    inner class EditorViewContract : EditorContract.View {
        private var mDialog: ProgressDialog? = null

        override fun startActivityAppShare(shareFilePath: String) {
            AppListFragment.newInstance(shareFilePath).show(supportFragmentManager, "AppShareList")
        }

        override fun startActivityShare(text: String) {
            AppListFragment.newInstanceText(text).show(supportFragmentManager, "AppShareList")
        }

        override fun startProgress() {
            // One dialog is reused while shown; stopProgress cancels and drops it, so the next
            // start builds a new one.
            if (mDialog == null)
                mDialog = ProgressDialog(mEditorActivity)
            mDialog!!.show()
        }

        override fun stopProgress() {
            if (mDialog != null) {
                mDialog!!.cancel()
                mDialog = null
            }
        }

        override fun showAppodealInterstitial() {
            // Falls back to a native ad fragment when no interstitial is loaded; if neither is
            // loaded, nothing is shown.
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                AppodealManager.showInterstitial(this@EditorActivity)
            } else {
                if (Appodeal.isLoaded(Appodeal.NATIVE)) {
                    NativeADFragment().show(supportFragmentManager, "nativeAd")
                }
            }
        }
    }

    inner class BannerListener : BannerCallbacks {
        override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
            // The reported height is treated as dp, converted to pixels, and the layout redone so
            // the slot fits the banner.
            mAppodealBannerView.layoutParams.height = DisplayHelper.dpToPx(height)
            mAppodealBannerView.invalidate()
            mAppodealBannerView.requestLayout()

        }

        override fun onBannerFailedToLoad() {
            Log.d(TAG, "onBannerFailedToLoad")
        }

        override fun onBannerShown() {
            Log.d(TAG, "onBannerShown")

        }

        override fun onBannerClicked() {
            Log.d(TAG, "onBannerClicked")
            AnalyticsService.instance.onBannerAdClicked(AnalyticsService.getNameActivity(this@EditorActivity))
        }

        override fun onBannerExpired() {

        }
    }

    companion object {
        const val EXTRA_CARD_MODEL = "EXTRA_CARD_MODEL"
        const val EXTRA_ADDRESIST_NAME = "EXTRA_ADDRESIST_NAME"
        private const val TAG = "EditorActivity"
        /**
         * Matched in onRequestPermissionsResult to tell this activity's storage request from any
         * other.
         */
        private const val REQUEST_PERMISSION = 1231
    }

}
