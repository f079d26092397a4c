// Stand-in for the Google Mobile Ads SDK banner com.google.android.gms.ads.AdView (not served here):
// a plain, empty FrameLayout that accepts loadAd, so layouts inflate it and AppUtility.showBannerId runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No ad network is reached, so the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new IllegalArgumentException("adRequest is null");
        }
    }
}
