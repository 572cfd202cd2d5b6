/*
 * Turns pager selections into impression logging on the banner. onPageSelected wraps the position
 * into the adapter range, so with 3 items position 7 becomes 1; the other callbacks do nothing.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BaseBannerView owner;

    PageChangeListener(BaseBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        owner.trackImpression(position % owner.adapter.getCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
