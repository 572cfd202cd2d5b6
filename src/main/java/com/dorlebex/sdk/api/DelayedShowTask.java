/*
 * Refreshes the feed adapter and then shows the view pager, so the pager appears only after its
 * data has been rebound.
 */
package com.dorlebex.sdk.api;

import android.view.View;

class DelayedShowTask
        implements Runnable {
    final FamilyFeedDialog host;

    DelayedShowTask(FamilyFeedDialog dialog) {
        this.host = dialog;
    }

    public void run() {
        this.host.feedAdapter.notifyDataSetChanged();
        this.host.viewPager.setVisibility(View.VISIBLE);
    }
}
