// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.admanager.AdManagerInterstitialAd
// (not served here): an interstitial that "loads" at once (posted on the main looper) and, when shown,
// reports shown and then dismissed, so the action the app runs after an ad goes ahead.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    // error codes of this stand-in
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_AD_REUSED = 2;
    private static final int ERROR_CODE_APP_NOT_FOREGROUND = 3;
    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(final Context context, final String adUnitId, final AdManagerAdRequest request,
                            final AdManagerInterstitialAdLoadCallback callback) {
        if (context == null || request == null || callback == null) {
            throw new IllegalArgumentException("context, request and callback must not be null");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID", DOMAIN));
            } else {
                callback.onAdLoaded(new AdManagerInterstitialAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * "Shows" the ad: on the main looper the callback hears onAdShowedFullScreenContent and then
     * onAdDismissedFullScreenContent. A second show of the same ad, or a finishing activity, fails to show.
     */
    public void show(final Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        final Handler main = new Handler(Looper.getMainLooper());
        if (activity == null || activity.isFinishing()) {
            main.post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(ERROR_CODE_APP_NOT_FOREGROUND, "The activity is not in the foreground", DOMAIN));
                }
            });
            return;
        }
        if (shown) {
            main.post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown", DOMAIN));
                }
            });
            return;
        }
        shown = true;
        main.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        main.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
