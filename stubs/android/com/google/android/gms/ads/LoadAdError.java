// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError (not served here):
// the error handed to AdManagerInterstitialAdLoadCallback.onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
