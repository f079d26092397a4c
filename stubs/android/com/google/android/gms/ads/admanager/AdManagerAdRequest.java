// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.admanager.AdManagerAdRequest
// (not served here): the request AppUtility.displayRewardedAdd2 passes to AdManagerInterstitialAd.load.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
