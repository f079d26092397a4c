package com.tormelor.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Runtime-permission helpers for the screens that save or share screenshots. The activity given
 * to [checkPermissionHas] is kept so that [hasPermission] can check against it later.
 */
class PermissionUtils {

    private var context: Context? = null

    /** Returns those of [permissions] that are not granted yet. */
    fun checkPermissionHas(permissions: ArrayList<String>, activity: Activity): ArrayList<String> {
        context = activity
        val result = ArrayList<String>()
        for (permission in permissions) {
            if (!hasPermission(permission)) {
                result.add(permission)
            }
        }
        return result
    }

    fun hasPermission(permission: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener, context: Context) {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show()
    }
}
