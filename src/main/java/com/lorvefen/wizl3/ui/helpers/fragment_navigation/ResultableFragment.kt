package com.lorvefen.wizl3.ui.helpers.fragment_navigation

import android.os.Bundle

interface ResultableFragment {

    /**
     * Receives the result when a fragment pushed with a request code is popped.
     */
    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)

    /*
        Call this method to send some result back when you're done working in fragment
     */
    fun result(resultCode: Int, data: Bundle?)
}
