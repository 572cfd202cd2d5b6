package com.dorlebex.sdk.api;

import android.content.Context;

/**
 * The feed, opened by the FeedButton. Its style is stored under TAG; com.dorlebex part 3 caches it
 * and opens the dialog that it names. Until then a request to show waits in showOnLoad.
 */
public class FeedView {

    public static final String TAG = "FeedView";

    final Context context;
    boolean showOnLoad;

    public FeedView(Context context) {
        this.context = context;
    }

    public void showView() {
        showOnLoad = true;
    }
}
