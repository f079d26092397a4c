// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.ShortDynamicLink: the result of
// DynamicLink.Builder.buildShortDynamicLink. With no shortening service, the short link is the full link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
