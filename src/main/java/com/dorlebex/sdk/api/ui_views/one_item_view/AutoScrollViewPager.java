package com.dorlebex.sdk.api.ui_views.one_item_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/**
 * A ViewPager that moves on one page every interval while auto-scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
            handler.postDelayed(this, interval);
        }
    };
    private long interval = 10000;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public void setInterval(long ms) {
        interval = ms;
    }

    /** Scrolls every interval, the first time one interval from now. */
    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Scrolls every interval, the first time delayMs from now. */
    public void startAutoScroll(int delayMs) {
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayMs);
    }

    /** Shows the given page at once, e.g. in the middle of a looping adapter's pages. */
    public void setStartPosition(int position) {
        setCurrentItem(position, false);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }
}
