/*
 * A settings bottom sheet with a hidden debugging panel: until a persisted flag is set, only a
 * password field shows, and typing the matching text sets the flag and reveals the panel. It also
 * binds two analytics switches to stored preferences, starts a purchase reversal behind a progress
 * dialog, and loads a log into a text view on demand. Everything is wired in onActivityCreated,
 * after onCreateView has inflated the layout, because each step looks up views on the fragment's
 * root view.
 */
package com.lorvefen.wizl3.ui.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.logick.UserPersisten
import com.lorvefen.wizl3.logick.analytics.AnalyticsService
import com.lorvefen.wizl3.logick.analytics.LogEventAnalytics
import com.lorvefen.wizl3.logick.managers.DonateManager

class FragmentSettings : BottomSheetDialogFragment()
{
    /**
     * Compared with the whole field text after each edit, and only an exact match unlocks the
     * debugging panel.
     */
    val PASSWORD = "DEBUG_PASSWORD_PLACEHOLDER"

    // support-fragment 28 has no requireView(); this is its behaviour.
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        // The root view exists here because onCreateView returns the inflated layout. init runs
        // first so the correct panel shows before any listener is attached.
        initSettingsAnalytics(view!!)
        initUsePurchases(view!!)

        requireView().findViewById<TextView>(R.id._btnShowLog).setOnClickListener{
            initLog()
        }

        requireView().findViewById<EditText>(R.id._passwordText).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, so the unlock happens as soon as the text equals PASSWORD.
                // The flag is persisted before init, so init reads the new value and hides the
                // field.
                if (s.toString() == PASSWORD){
                    UserPersisten.setVisibilityDebuggingMemu(true)
                    AnalyticsService.instance.debuggingModeShow()
                    init()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Shows exactly one of the two, the settings panel or the password field, based on the
     * persisted debugging flag.
     */
    private fun init(){
        if (UserPersisten.getVisibilityDebuggingMemu()) {
            requireView().findViewById<LinearLayout>(R.id._settingsWindow).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id._passwordText).visibility = View.GONE
        }else {
            requireView().findViewById<LinearLayout>(R.id._settingsWindow).visibility = View.GONE
            requireView().findViewById<EditText>(R.id._passwordText).visibility = View.VISIBLE
        }
    }

    private fun initSettingsAnalytics(view: View){
        // Each switch starts from its stored value and shows one of two labels for that state. On
        // toggle it saves the new value and swaps the label, so the label keeps matching the
        // switch.
        view.findViewById<SwitchCompat>(R.id.switchSendAnal).isChecked = UserPersisten.isSendAnalitycs()
        if (UserPersisten.isSendAnalitycs()) view.findViewById<SwitchCompat>(R.id.switchSendAnal).text = "Аналитика отправляется"
        else view.findViewById<SwitchCompat>(R.id.switchSendAnal).text = "Аналитика не отправляется"
        view.findViewById<SwitchCompat>(R.id.switchSendAnal).setOnCheckedChangeListener { _, isChecked ->
            UserPersisten.setSendAnalitycs(isChecked)
            if (isChecked) view.findViewById<SwitchCompat>(R.id.switchSendAnal).text = "Аналитика отправляется"
            else view.findViewById<SwitchCompat>(R.id.switchSendAnal).text = "Аналитика не отправляется"

        }

        view.findViewById<SwitchCompat>(R.id._switchShowAnal).isChecked = UserPersisten.isShowAnalitics()
        if (UserPersisten.isShowAnalitics()) view.findViewById<SwitchCompat>(R.id._switchShowAnal).text = "Аналитика показывается"
        else view.findViewById<SwitchCompat>(R.id._switchShowAnal).text = "Аналитика не показывается"
        view.findViewById<SwitchCompat>(R.id._switchShowAnal).setOnCheckedChangeListener { _, isChecked ->
            UserPersisten.setShowAnalitics(isChecked)
            if (isChecked) view.findViewById<SwitchCompat>(R.id._switchShowAnal).text = "Аналитика показывается"
            else view.findViewById<SwitchCompat>(R.id._switchShowAnal).text = "Аналитика не показывается"
        }
    }

    private fun initUsePurchases(view: View){
        view.findViewById<TextView>(R.id._btnUsePurchase).setOnClickListener {
            val dialog = ProgressDialog(activity)
            dialog.setTitle("Отмена покупки")
            dialog.setMessage("Подождите...")
            dialog.show()
            // The callback cancels the dialog and shows the returned status text as a long toast.
            // Until it fires, the dialog stays up.
            DonateManager.backBay100{ status ->
                dialog.cancel()
                Toast.makeText(activity, status, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun initLog(){
        // Hiding the button first keeps the log from being appended twice to the same view.
        requireView().findViewById<TextView>(R.id._btnShowLog).visibility = View.GONE
        requireView().findViewById<TextView>(R.id._log).visibility = View.VISIBLE
        LogEventAnalytics.readFile{ arr ->
            arr.reverse()
            for (str in arr){
                requireView().findViewById<TextView>(R.id._log).append(str)
            }
        }
    }
}
