package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A touch listener that intercepts user taps on the carousel.
 * When a tap occurs, it determines which item is currently displayed
 * and triggers the corresponding click logic in BannerView.
 */
class CarouselTouchListener implements View.OnTouchListener {

    /**
     * Reference to the parent BannerView that owns this listener.
     */
    final BannerView owner;

    /**
     * Position of the last ACTION_DOWN, used to tell a tap from a swipe.
     */
    private float downX;
    private float downY;

    /**
     * Constructs a new CarouselTouchListener.
     *
     * @param owner the parent BannerView instance
     */
    CarouselTouchListener(BannerView owner) {
        // Keeps the banner so each touch can read its pager and adapter, which may still be null
        // at that moment.
        this.owner = owner;
    }

    /**
     * Handles touch events for the carousel.
     * On a tap (down and up without moving beyond the touch slop), it calculates the index of the currently visible item
     * and invokes {@link BannerView#onItemClick}.
     *
     * @param v     the touched view
     * @param event the motion event
     * @return true to indicate the event was handled
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        boolean isTap = event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= slop
                && Math.abs(event.getY() - downY) <= slop;

        // Only handle clicks if the pager and adapter are valid and contain items
        if (isTap && owner.viewPager != null && owner.adapter != null && !owner.adapter.isEmpty()) {

            // Calculate the current visible index using modulo for circular pagers
            int index = owner.viewPager.getCurrentItem() % owner.adapter.getCount();

            // Safety check in case the index goes out of range
            if (index < owner.adapter.getCount()) {
                // The modulo maps an ever-growing pager position onto the adapter, for example
                // item 7 with 3 entries gives index 1. Since getCount is positive here, the check
                // always passes.
                owner.handleItemClick(owner.adapter.getItem(index), index);
            }
        }

        // Indicate the event has been consumed
        return true;
    }
}
