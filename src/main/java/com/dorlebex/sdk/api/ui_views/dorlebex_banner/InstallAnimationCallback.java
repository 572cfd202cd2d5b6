/*
 * After the install button's pop animation ends, makes the button clickable again and clicks the
 * item on the pager's current page through handleItemClick.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.structure.FeedItem;

class InstallAnimationCallback implements AnimationHelper.AnimationCallback {
    final InstallButtonClickListener owner;

    InstallAnimationCallback(InstallButtonClickListener l) {
        this.owner = l;
    }

    @Override
    public void onAnimationEnd() {
        owner.owner.installButton.setClickable(true);

        if (owner.owner.pager != null && owner.owner.adapter != null && !owner.owner.adapter.isEmpty()) {
            // The modulo maps the pager index into the adapter's range, e.g. page 7 with 3 items
            // gives item 1.
            final int position = owner.owner.pager.getCurrentItem() % owner.owner.adapter.getCount();
            if (position < owner.owner.adapter.getCount()) {
                final FeedItem feedItem = owner.owner.adapter.getItem(position);
                owner.owner.handleItemClick(feedItem, position);
            }
        }
    }

    @Override
    public void onAnimationCancel() {
        // ignore
    }
}
