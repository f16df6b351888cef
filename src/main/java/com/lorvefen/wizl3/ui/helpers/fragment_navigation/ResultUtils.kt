/*
 * Carries results between stacked fragments by request code. addPromise keys the pusher's hashCode
 * to the code and gives the pushed fragment a bundle carrying it. setResult rewrites that bundle
 * with a result code and data. sendResultIfPossible runs when a pop reveals the pusher, compares
 * the two codes and calls onFragmentResult when they match.
 */
package com.lorvefen.wizl3.ui.helpers.fragment_navigation

import android.os.Bundle

class ResultUtils {
    private val mObligation = HashMap<Int, Int>()

    fun addPromise(currentFragment: FragmentBase, targetFragment: FragmentBase, requestCode: Int) {
        mObligation[currentFragment.hashCode()] = requestCode
        val extras = Bundle().also {
            it.putInt(Key.REQUEST_CODE, requestCode)
        }
        targetFragment.arguments = extras
    }

    fun sendResultIfPossible(fromToFragmentPair: Pair<FragmentBase, FragmentBase>) {
        val from = fromToFragmentPair.first
        val to = fromToFragmentPair.second

        // Looked up by the revealed fragment, the original pusher. Without an entry, or without
        // arguments on the leaving fragment, nothing is sent.
        val currentFragmentRequestCode = mObligation[to.hashCode()]

        currentFragmentRequestCode?.let { requestCode ->
            from.arguments?.let { args ->
                if (args.getInt(Key.REQUEST_CODE) != requestCode) {
                    return
                } else {
                    // If the pushed fragment never called setResult, its arguments hold only the
                    // request code, so this still fires, with resultCode 0 and data null.
                    to.onFragmentResult(
                            requestCode,
                            args.getInt(Key.RESULT_CODE, 0),
                            args.getBundle(Key.DATA)
                    )
                }
            }
        }
    }

    fun setResult(fragment: FragmentBase, data: Bundle, resultCode: Int) {
        val editableExtras = Bundle().also {
            it.putInt(Key.REQUEST_CODE, fragment.arguments?.getInt(Key.REQUEST_CODE) ?: 0)
            it.putInt(Key.RESULT_CODE, resultCode)
            it.putBundle(Key.DATA, data)
        }
        // Replaces the fragment's arguments bundle, keeping only its request code.
        fragment.arguments = editableExtras
    }



    fun onBackPressed(fromToFragmentPair: Pair<FragmentBase, FragmentBase>) {
    }

    class Key {
        companion object {
            const val REQUEST_CODE = "REQUEST_CODE"
            const val RESULT_CODE = "RESULT_CODE"
            const val DATA = "DATA"
        }
    }
}
