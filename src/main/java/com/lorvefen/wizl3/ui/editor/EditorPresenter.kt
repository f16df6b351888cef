/*
 * Shares the current card through the view according to its type, and sets up interstitial ads
 * whose events are reported to analytics. share() first records a first-share event, an attempt
 * event and the send counter, then dispatches by type. The image and GIF paths show progress,
 * download the content and write it to a file. They then pass the file path to startActivityShare,
 * which opens the view's share screen, reports success and requests the interstitial. cardModel
 * must be assigned before share() runs.
 */
package com.lorvefen.wizl3.ui.editor

import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.appodeal.ads.InterstitialCallbacks
import com.lorvefen.wizl3.App
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.managers.AppodealManager
import com.lorvefen.wizl3.logick.network.MyImageLoader
import com.lorvefen.wizl3.logick.transport.FileLoader
import com.lorvefen.wizl3.model.CardModel
import com.lorvefen.wizl3.model.StyleOnlineModel
import com.lorvefen.wizl3.ui.mvp.PresenterBase
import java.io.File
import java.io.FileOutputStream
import java.util.Date

class EditorPresenter : PresenterBase<EditorContract.View>(), EditorContract.Presenter {

    /**
     * Id that marks a card as coming from search; such cards report through cardSend/cardSendOk
     * with stock, query and image link instead of shareCardOk.
     */
    override val SEARCH_CONTENT_ID = -3

    /**
     * lateinit: reading it in share or any helper before assignment throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var cardModel: CardModel

    var mAddresistName: String? = null

    override var addresistName: String?
        get() = mAddresistName
        set(value) {
            mAddresistName = value
        }

    override var modelStyle: StyleOnlineModel? = null

    private var isShowingAD = true

    override fun share() {

        // The flag is cleared at once, so the first-share event is sent only on the first share.
        if (UserPersisten.isFirstShare()) {
            AnalyticsService.instance.firstShare()
            UserPersisten.setFirstShare(false)
        }

        // The false argument marks a share attempt; the matching success call with true comes
        // after the share screen is launched.
        if (cardModel.id != SEARCH_CONTENT_ID) {
            AnalyticsService.instance.shareCardOk(cardModel, addresistName, false)
        }
        else
            AnalyticsService.instance
                    .cardSend(cardModel.stock, cardModel.query, cardModel.linkImg!!)

        // Counted on every attempt, including AD cards and downloads that later fail.
        UserPersisten.setCountSendsCard(UserPersisten.getCountSendsCard() + 1)

        when (cardModel.type) {
            CardModel.CardType.IMG -> shareImg()
            CardModel.CardType.GIF -> shareGif()
            CardModel.CardType.TXT -> shareTxt()
            // AD cards get only the analytics and counter updates above.
            CardModel.CardType.AD -> {}
        }
    }

    /**
     * Text needs no download, so success is reported right after the share screen and interstitial
     * are requested.
     */
    fun startActivityShareText(text:String){

        view?.startActivityShare(text)
        view?.showAppodealInterstitial()
        if (cardModel.id != SEARCH_CONTENT_ID) {
            AnalyticsService.instance.shareCardOk(cardModel, addresistName, true)
        }
        else
            AnalyticsService.instance
                    .cardSendOk(cardModel.stock,cardModel.query, cardModel.linkImg!!)
    }

    /**
     * Each callback logs under a tag built from the activity's localClassName; shown, failed and
     * closed events also report the activity name to analytics.
     */
    override fun loadInterstitial(activity: AppCompatActivity) {
        AppodealManager.initInterstitial(activity, object : InterstitialCallbacks {
            override fun onInterstitialLoaded(isPrecache: Boolean) {
                Log.d(activity.localClassName + " Appodeal", "onInterstitialLoaded")
            }

            override fun onInterstitialExpired() {

            }

            override fun onInterstitialShown() {
                Log.d(activity.localClassName + " Appodeal", "onInterstitialShown")
                AnalyticsService.instance.interstitialShow( AnalyticsService.getNameActivity(activity))
            }

            override fun onInterstitialClicked() {
                Log.d(activity.localClassName + " Appodeal", "onInterstitialClicked")
                AnalyticsService.instance.interstitialClickOnAds()
            }

            override fun onInterstitialFailedToLoad() {
                Log.d(activity.localClassName + " Appodeal", "onInterstitialFailedToLoad")
                AnalyticsService.instance.interstitialFailToLoad("error", AnalyticsService.getNameActivity(activity))
            }

            override fun onInterstitialClosed() {
                Log.d(activity.localClassName + " Appodeal", "onInterstitialClosed")
                AnalyticsService.instance.interstitialClose(AnalyticsService.getNameActivity(activity))
            }
        })
    }

    private fun shareTxt() {
        startActivityShareText(cardModel.text!!)
    }

    /**
     * Progress is stopped in the callback whatever the result; missing bytes are passed on as
     * null, so callers must check before sharing.
     */
    private fun loadGifVideo(onSuccess: (file: File?) -> Unit) {

        view?.startProgress()
        FileLoader.load(cardModel.linkImg!!) { _, videoByte ->
            view?.stopProgress()
            if (videoByte != null) {
                // save writes to disk inside the download callback, so a write error surfaces
                // there.
                val file = save(videoByte, "gif")
                onSuccess(file)

            } else {
                onSuccess(null)
            }
        }
    }

    private fun loadGif(onSuccess: (file: File?) -> Unit) {

        view?.startProgress()
        FileLoader.load(cardModel.linkImg!!) { _, videoByte ->
            view?.stopProgress()
            if (videoByte != null) {
                val file = save(videoByte, "gif")
                onSuccess(file)

            } else {
                onSuccess(null)
            }
        }
    }

    private fun shareGif() {

        // Search cards go through loadGif, others through loadGifVideo; both store the bytes with
        // a gif extension.
        if (cardModel.id == SEARCH_CONTENT_ID) {
            loadGif { file ->
                if (file != null)
                    startActivityShare(file.absolutePath)
            }
        } else {
            loadGifVideo { file ->
                if (file != null)
                    startActivityShare(file.absolutePath)
            }
        }
    }

    /**
     * A null path does nothing: no share screen, analytics or interstitial.
     */
    private fun startActivityShare(shareFilePath: String?) {

        if (shareFilePath != null) {
            view?.startActivityAppShare(shareFilePath)

            if (cardModel.id != SEARCH_CONTENT_ID) {
                AnalyticsService.instance.shareCardOk(cardModel, addresistName, true)
            }
            else
                AnalyticsService.instance
                        .cardSendOk(cardModel.stock, cardModel.query, cardModel.linkImg!!)

            view?.showAppodealInterstitial()
        }
    }

    private fun shareImg() {
        view?.startProgress()
        // The callback receives the saved File or null, with isGif passed through to the loader.
        MyImageLoader.instance.saveFile(cardModel.linkImg!!, cardModel.isGif) { img ->
            view?.stopProgress()
            // Nothing was saved, so there is nothing to share.
            if (img == null) return@saveFile

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "*/*"

            shareIntent.putExtra(Intent.EXTRA_TEXT, App.instance.getString(R.string.more_cards) + " " + App.instance.getString(R.string.url_app))
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img))
            startActivityShare(img.absolutePath)
        }
    }

    override fun viewIsReady() {
    }

    private fun save(videoByte: ByteArray, format: String): File {

        // The name comes from the current time in milliseconds, for example "wz_123456789.gif".
        val fileName = "wz_" + Date().time + "." + format

        // Creates the directory tree on first use so that opening the output stream does not fail
        // for a missing parent.
        if (!MyImageLoader.instance.DIRECTORY.exists()) {
            MyImageLoader.instance.DIRECTORY.mkdirs()
        }

        val file = File(MyImageLoader.instance.DIRECTORY, fileName)

        val fos = FileOutputStream(file)
        // use closes the stream even if write throws.
        fos.use { it.write(videoByte) }

        return file
    }


    companion object {

        fun newInstance(): EditorContract.Presenter {
            return EditorPresenter()
        }
    }

}
