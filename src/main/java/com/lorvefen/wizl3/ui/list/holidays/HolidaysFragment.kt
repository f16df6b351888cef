/*
 * Shows the holidays list in a bottom sheet that acts as the view for a HolidaysPresenter it
 * creates itself. The presenter is attached in onCreate and told the view is ready in
 * onActivityCreated, after onCreateView has built the adapter that upHolidays fills. Row and close
 * clicks go to the caller's OnClickListeners and also dismiss the sheet.
 */
package com.lorvefen.wizl3.ui.list.holidays

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvefen.wizl3.R
import com.lorvefen.wizl3.model.HolidayModel
import com.lorvefen.wizl3.ui.list.holidays.adapter.HolidaysListAdapter

/**
 * Instances come from newInstance, which sets the click listeners that every row and close click
 * uses. The public constructor is for the framework; a sheet it restores has no listeners, so it
 * closes.
 */
class HolidaysFragment @SuppressLint("ValidFragment") constructor() : BottomSheetDialogFragment(), HolidaysContract.View {

    private val mPresentor: HolidaysContract.Presenter = HolidaysPresenter()
    private lateinit var mOnClickListeners: OnClickListeners

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::mOnClickListeners.isInitialized) dismiss()
        // Attaching here, before viewIsReady runs in onActivityCreated, lets the presenter's first
        // rows reach this view.
        mPresentor.attachView(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_holydays_list, container, false)
        initUi(v)
        activation()
        return v
    }

    private lateinit var mHolidaysRecycler: RecyclerView
    private lateinit var mClouseBt: View

    private fun initUi(v: View) {
        mHolidaysRecycler = v.findViewById(R.id.holidaysFragment_RecyclerView_holidays)
        mClouseBt = v.findViewById(R.id.holidaysFragment_View_clouse)
    }

    private fun activation() {
        mHolidaysRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter must be set here because upHolidays casts it to HolidaysListAdapter, and the
        // presenter calls that as soon as viewIsReady runs.
        mHolidaysRecycler.adapter = HolidaysListAdapter()
                .apply {
                    // Each row click forwards the row's holiday to the matching listener and then
                    // closes the sheet; header clicks may pass a null holiday.
                    onClickHeader = {
                        mOnClickListeners.onClickHeader(it)
                        dismiss()
                    }
                    onClickHoliday = {
                        mOnClickListeners.onClickHoliday(it)
                        dismiss()
                    }
                    onClickSection = {
                        mOnClickListeners.onClickSection(it)
                        dismiss()
                    }
                }
        // Unlike the row clicks, the close button dismisses first and only then notifies the
        // listener.
        mClouseBt.setOnClickListener {
            dismiss()
            mOnClickListeners.onClickClose()
        }

    }

    override fun startProgressLoadHolidays() {
    }

    override fun stopProgressLoadHolidays() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the recycler and its adapter exist when the presenter's
        // first show call reaches upHolidays.
        mPresentor.viewIsReady()
    }

    override fun upHolidays(items: Array<HolidaysListAdapter.IItem>) {
        (mHolidaysRecycler.adapter as HolidaysListAdapter).upAll(items)
    }

    override fun networkError(mess: String) {
    }


    companion object {
        private const val LOG_TAG = "HolidaysFragment"

        /**
         * Setting the listeners here, before the fragment is created, is what keeps onCreate from
         * dismissing the sheet.
         */
        fun newInstance(onClickListeners: OnClickListeners): HolidaysFragment {
            return HolidaysFragment()
                    .apply {
                        mOnClickListeners = onClickListeners
                    }
        }
    }

    interface OnClickListeners {

        fun onClickSection(holiday: HolidayModel)
        fun onClickHoliday(holiday: HolidayModel)
        fun onClickHeader(holiday: HolidayModel?)

        fun onClickClose()

    }
}
