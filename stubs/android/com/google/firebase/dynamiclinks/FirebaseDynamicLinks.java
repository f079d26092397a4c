// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.FirebaseDynamicLinks (the service
// is gone): links are built from their parts on this device and read back from an Intent, on the real
// play-services Task.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Completes with the deep link carried by the Intent's data: the {@code link} query parameter of a
     * dynamic link, else the data URI itself. No data gives a null result, as for an ordinary start.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            source.setResult(null);
            return source.getTask();
        }
        Uri deepLink = data;
        if (data.isHierarchical()) {
            String link = data.getQueryParameter(DynamicLink.PARAM_LINK);
            if (link != null && !link.isEmpty()) {
                deepLink = Uri.parse(link);
            }
        }
        source.setResult(new PendingDynamicLinkData(deepLink));
        return source.getTask();
    }
}
