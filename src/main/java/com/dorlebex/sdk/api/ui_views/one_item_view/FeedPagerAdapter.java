/*
 * Shows another adapter's pages repeated LOOPS times and maps every page back to them by modulo,
 * so a pager can move forward or back for a long way. With 3 inner pages the count is 30000, and
 * page 15001 shows inner page 1.
 */
package com.dorlebex.sdk.api.ui_views.one_item_view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loops another adapter's pages: page n shows the inner page n % count, so paging on never ends.
 */
public class FeedPagerAdapter extends PagerAdapter {

    static final int LOOPS = 10000;
    private final PagerAdapter inner;

    public FeedPagerAdapter(PagerAdapter inner) {
        this.inner = inner;
    }

    @Override
    public int getCount() {
        return inner.getCount() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return inner.instantiateItem(container, position % inner.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        inner.destroyItem(container, position % inner.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The views come from the inner adapter, so only that adapter can match them.
        return inner.isViewFromObject(view, object);
    }
}
