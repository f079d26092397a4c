// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest (not served here):
// the request built by AppUtility.showBannerId for a banner. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
