/*
 * Gives thin static helpers over ActivityCompat that check one runtime permission or request one
 * or more. The result of a request comes back to the activity's onRequestPermissionsResult
 * together with the requestCode given here.
 */
package com.lorvefen.wizl3.logick.helpers

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

class PermissionHelper {
    companion object {
        fun isPermissionGranted(activity: Activity, permission: String): Boolean {
            return (ActivityCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED)
        }

        fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }

        /**
         * The single permission is wrapped in a one-element array and passed to the array
         * overload.
         */
        fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
            requestPermission(activity, arrayOf(permission), requestCode)
        }
    }
}
