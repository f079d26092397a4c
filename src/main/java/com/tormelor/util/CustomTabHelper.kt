package com.tormelor.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds a browser that can show a URL in a Custom Tab.
 */
class CustomTabHelper {

    /** Package of a browser handling [url] that supports Custom Tabs (the default one first), or null. */
    fun getPackageNameToUse(context: Context, url: String): String? {
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val packages = context.packageManager.queryIntentActivities(viewIntent, 0)
                .map { it.activityInfo.packageName }
        return CustomTabsClient.getPackageName(context, packages)
    }
}
