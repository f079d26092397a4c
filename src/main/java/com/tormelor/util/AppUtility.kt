package com.tormelor.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.tormelor.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AppUtility {


    companion object {
        const val isStaging = 1

        const val Real_API = "https://203.0.113.10/web_service_live/"
        val IMAGE_BASE_URL = "https://203.0.113.10/upload/"
        val DEMO_API = "https://203.0.113.10/web_service/"
        const val Live_API = "https://203.0.113.10/web_service_live/"
        const val Rota_API = "https://203.0.113.10/web_service_live/"


        internal var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null

        var pDialog: ProgressDialog? = null

        /**
         * Whole days between the two instants, truncated toward zero: 36 hours gives 1, and an end
         * before the start gives a negative count.
         */
        fun getNoOfDays(endDate: Date, startDate: Date): Int {
            val difference = endDate.time - startDate.time
            // Milliseconds per day is 24 * 60 * 60 * 1000 = 86,400,000, which still fits in Int
            // before the Long division.
            return (difference / (24 * 60 * 60 * 1000)).toInt()
        }

        /**
         * Adds a leading "#" only when missing, so "FF0000" becomes "#FF0000" and "#FF0000" is
         * returned unchanged.
         */
        fun getColor(rotaColor: String): String {
            return if (!rotaColor.startsWith("#")) "#$rotaColor" else rotaColor
        }

        /**
         * A dialog is built only when none is held, so later calls reuse the one created with the
         * earlier context until dismissProgress clears it.
         */
        fun showProgress(context: Context) {
            if (pDialog == null) {
                pDialog = ProgressDialog(context)
                pDialog!!.setMessage("Loading...")
            }
            pDialog!!.show()
        }

        fun dismissProgress() {
            // The shared reference is cleared only when the dialog was showing; a hidden dialog is
            // kept and reused by the next showProgress.
            if (pDialog != null) {
                if (pDialog!!.isShowing) {
                    pDialog!!.dismiss()
                    pDialog = null
                }

            }
        }


        /**
         * newMonth is a zero-based Calendar month, so 0 gives the full name of January in the
         * default locale.
         */
        fun getMonthName(newMonth: Int): Any {
            val cal = Calendar.getInstance()
            val month_date = SimpleDateFormat("MMMM")
            // start from the first day so a shorter month does not roll over
            cal[Calendar.DAY_OF_MONTH] = 1
            cal[Calendar.MONTH] = newMonth
            return month_date.format(cal.time)
        }

        /**
         * Null or empty input gives null; text that does not parse as dd-MM-yyyy gives the current
         * date and time instead.
         */
        fun getDateFromAdapter(dtStart: String): Date? {

            if (TextUtils.isEmpty(dtStart))
                return null

            var date = Date()
            val format = SimpleDateFormat("dd-MM-yyyy")
            try {
                date = format.parse(dtStart)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return date
        }

        fun showBannerId(adView: AdView, context: Context) {
            // Purchased users get no ad request, so the banner view stays empty.
            if (!UserSession(context).isPurchased) {
                val adRequest = AdRequest.Builder().build()
                adView!!.loadAd(adRequest)
            }

        }

        /**
         * onClosed runs at once for purchased users; otherwise the interstitial is shown as soon
         * as it loads, and onClosed runs once it closes or fails to load or show.
         */
        fun displayRewardedAdd2(context: Context, listener: OnAdsCloseListener) {
            val session = UserSession(context)
            try {

                if (!session.isPurchased) {
                    val adRequest = AdManagerAdRequest.Builder().build()

                    AdManagerInterstitialAd.load(
                        context,
                        context.getString(R.string.interstaller_id), adRequest,
                        object : AdManagerInterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                mAdManagerInterstitialAd = null
                                listener.onClosed()
                            }


                            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                mAdManagerInterstitialAd = interstitialAd
                                showInternalAd(context, listener)
                            }
                        })
                } else {
                    listener.onClosed()
                }

            } catch (ex: Exception) {
            }

        }

        /**
         * The context must be an Activity, because show needs one and the cast throws otherwise.
         */
        private fun showInternalAd(context: Context?, listener: OnAdsCloseListener) {
            if (mAdManagerInterstitialAd != null) {
                // The callback is attached before show so that no full-screen event is missed.
                mAdManagerInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        listener.onClosed()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        listener.onClosed()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown so that the same ad instance is not shown a second
                        // time.
                        mAdManagerInterstitialAd = null
                    }

                }
            }
            if (mAdManagerInterstitialAd != null) {
                mAdManagerInterstitialAd!!.show(context as Activity)
            }
        }


        /**
         * Same calendar day in the default time zone; time of day is ignored, and a null on either
         * side gives false.
         */
        fun isSamedatea(startDate: Date?, endDate: Date?): Boolean {
            return if (startDate == null) {
                false
            } else {
                endDate != null && (startDate.year == endDate.year && startDate.month == endDate.month && startDate.date == endDate.date)
            }
        }

        /**
         * Also requires the same hour; minutes and seconds are ignored.
         */
        fun isSamedateandTime(startDate: Date?, endDate: Date?): Boolean {
            return if (startDate == null) {
                false
            } else {
                endDate != null && (startDate.year == endDate.year && startDate.month == endDate.month && startDate.date == endDate.date && startDate.hours == endDate.hours)
            }
        }

    }


    interface OnAdsCloseListener {
        fun onClosed()
    }


}
