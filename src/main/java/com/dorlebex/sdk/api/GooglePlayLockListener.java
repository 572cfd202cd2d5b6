/*
 * Receives the parental lock outcome for a feed item's market link. Proceeding, or entering a
 * correct password, calls FeedClickRouter.openMarketLink with the stored item, zone, placement,
 * position and tracking flag. A wrong password opens nothing and logs a wrong-password event
 * carrying the item's id.
 */
package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * Parental lock result for market links: proceeding or a correct password opens the link; a wrong
 * password only logs a wrong-password event with the item id.
 */
final class GooglePlayLockListener implements FeedClickRouter.ParentalLockListener {

    final Context context;
    final FeedItem content;
    final String zoneId;
    final String placement;
    final int position;
    final boolean trackEvents;

    GooglePlayLockListener(Context appContext, FeedItem contentData, String zone,
                         String placementId, int position, boolean trackEvents) {
        context = appContext;
        content = contentData;
        zoneId = zone;
        placement = placementId;
        this.position = position;
        this.trackEvents = trackEvents;
    }

    @Override
    public void onProceed() {
        FeedClickRouter.openMarketLink(context, content, zoneId, placement, position, trackEvents);
    }

    @Override
    public void onResult(boolean isPass) {
        if (isPass) {
            FeedClickRouter.openMarketLink(context, content, zoneId, placement, position, trackEvents);
        } else {
            // The event is only queued while EventTracker.trackingEnabled is set; otherwise the
            // wrong password leaves no trace.
            EventTracker.getInstance(context).logEvent(context, zoneId, placement,
                    EventTracker.EVENT_TYPE_WRONG_PASSWORD, null, "SDK",
                    "Incorrect Password", content.getId(), trackEvents);
        }
    }
}
