/*
 * Shows a bottom-sheet dialog whose buttons send feedback by email, open a share chooser for an
 * invite text, or close the sheet, and each tap is also reported to the analytics service. Taps on
 * the thanks text open a settings dialog tagged "debug", either at once when the persisted flag
 * allows it or after ten quick taps. A shared handler and counter track those taps, with a delayed
 * reset that each new tap pushes back. Helpers build Instagram and Facebook links that prefer the
 * installed app and fall back to web URLs.
 */
package com.lorvefen.wizl3.ui.report

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.ui.settings.FragmentSettings

class FragmentReport : BottomSheetDialogFragment() {
    /**
     * Counts taps on the thanks text; it is set back to zero seven seconds after the most recent
     * tap.
     */
    private var clickVersionNum=0
    private lateinit var mBtnShare : View
    private lateinit var mBtnReport: View
    private lateinit var mBtnClose: View
    var FACEBOOK_URL = "https://www.facebook.com/examplepage/"
    var FACEBOOK_PAGE_ID = "examplepage"
    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment,
     * which is where the reset runs.
     */
    var handler: Handler = Handler()

    private val noClickVersionRunnable = {
        clickVersionNum=0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view =inflater.inflate(R.layout.fragment_report_layout,container,false)
        AnalyticsService.instance.reportOpen()

        mBtnShare =view.findViewById(R.id.btn_share)
        mBtnReport=view.findViewById(R.id.btn_report)
        mBtnClose =view.findViewById(R.id.view_close)
        mBtnReport.setOnClickListener {
            clickHelp()
            AnalyticsService.instance.reportFeetback()
        }
        mBtnShare.setOnClickListener {
            clickInvite()
            AnalyticsService.instance.reportInvite()
        }
        mBtnClose.setOnClickListener {
            dismiss()
            AnalyticsService.instance.reportClouse()
        }

        // Ten taps within the timeout open the debug settings
        view.findViewById<View>(R.id.textThanks).setOnClickListener{
            // With the persisted flag set, a single tap opens the settings dialog and the counter
            // is left alone.
            if(UserPersisten.getVisibilityDebuggingMemu()){
                val fragment = FragmentSettings()
                fragment.show(activity!!.supportFragmentManager,"debug")

            } else {
                clickVersionNum++
                handler.removeCallbacksAndMessages(null)
                // The earlier pending reset was cleared just above, so each tap restarts the
                // seven-second timer; ten taps, each under seven seconds after the one before,
                // reach the check below.
                handler.postDelayed({noClickVersionRunnable.invoke()},7000)
                // Equality means only the tenth tap opens the dialog: an eleventh tap inside the
                // window makes the count 11 and does nothing.
                if(clickVersionNum==10){
                    val fragment = FragmentSettings()
                    fragment.show(activity!!.supportFragmentManager,"debug")
                }
            }
        }
        return view
    }

    private fun clickInstagrem() {
        val uri = Uri.parse("https://instagram.com/example_app")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)

        // Limiting the intent to the Instagram app makes startActivity throw when that app is
        // absent, which sends control to the plain browser fallback.
        likeIng.`package` = "com.instagram.android"

        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://instagram.com/example_app")))
        }
    }

    private fun clickHelp() {
        // The app version is fixed text here, while the Android release and device come from Build
        // at runtime.
        val messageToYourMail = "App version: 1.2.17 \n" +
                "Android version:  ${Build.VERSION.RELEASE} \n" +
                "Device: ${Build.BRAND} ${Build.DEVICE}"

        val addresses = arrayOf("support@mail.example")
        var shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "message/rfc822"
        shareIntent.putExtra(Intent.EXTRA_EMAIL, addresses)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title))
        // The leading blank lines leave room above the device details for the user's own message.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + messageToYourMail)
        try {
            startActivity(shareIntent)
        } catch (e: ActivityNotFoundException) {
            // Without an email app, the failure is only logged and the user sees nothing.
            e.printStackTrace()
        }



    }
    private fun clickInvite() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
                Intent.EXTRA_TEXT, resources.getString(R.string.invite_friends))
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, ""))
    }

    private fun clickFacebook() {
        try {
            val facebookIntent = Intent(Intent.ACTION_VIEW)
            val facebookUrl = getFacebookPageURL()
            facebookIntent.data = Uri.parse(facebookUrl)
            startActivity(facebookIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun getFacebookPageURL(): String {
        // Context is null once the fragment is detached, which leaves the package manager null.
        val packageManager = context?.getPackageManager()
        return try {
            var versionCode: Int? = null
            if (packageManager != null){
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0)?.versionCode
            }
            // A version code of 3002850 or higher returns the facewebmodal link that wraps
            // FACEBOOK_URL; a lower code returns the page-id link built from FACEBOOK_PAGE_ID.
            if (versionCode!! >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=" + FACEBOOK_URL
            } else { //older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // so the plain web address is used.
            FACEBOOK_URL //normal web url
        }
    }

    companion object {
        fun newInstance() : FragmentReport {
            return FragmentReport()
        }
    }
}
