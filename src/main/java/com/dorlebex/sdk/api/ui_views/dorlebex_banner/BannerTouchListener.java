/*
 * Turns taps on the banner's content box into item opens. Each event goes through a
 * GestureDetector whose listener claims single tap-ups. On a tap, the pager's current page is
 * mapped onto the adapter, and that item is handed to the banner's openItem. Every event returns
 * true, so the view's own onTouchEvent is never reached.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * Opens the pager's current item when the banner content is touched.
 */
class BannerTouchListener implements View.OnTouchListener
{
    final DorlebexBannerView banner;
    
    private GestureDetector tapDetector;

    BannerTouchListener(DorlebexBannerView b) { banner = b; }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The detector is built on the first touch because it needs the view's Context, which the
        // constructor does not receive.
        if (tapDetector == null)
        {
            tapDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e) { return true; }
            });
        }
        boolean tapped = tapDetector.onTouchEvent(event);

        // check for empty list
        if (tapped && banner.pager != null && banner.adapter != null && !banner.adapter.isEmpty())
        {
            // get current position and calculate the index on the adapter
            int position = banner.pager.getCurrentItem();
            // The modulo maps a pager page onto the adapter: page 7 with 3 items gives item 1.
            position = position % banner.adapter.getCount();
            if (position < banner.adapter.getCount())
            {
                FeedItem item = banner.adapter.getItem(position);

                banner.openItem(item, position);
            }
        }

        return true;
    }
}
