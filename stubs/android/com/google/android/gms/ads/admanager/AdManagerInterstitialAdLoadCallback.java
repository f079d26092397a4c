// Stand-in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback (not served here).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
