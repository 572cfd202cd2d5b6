package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * Parental lock result for external URLs: proceeding or a correct password opens the URL; a wrong
 * password only logs a wrong-password event with the item id and event-tracking flag.
 */
final class ExternalUrlLockListener implements FeedClickRouter.ParentalLockListener {

    final Context context;
    final FeedItem content;
    final String zoneId;
    final String placement;
    final int position;
    final boolean trackEvents;

    ExternalUrlLockListener(Context appContext, FeedItem contentData, String zone,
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
        FeedClickRouter.openExternalUrl(context, content, zoneId, placement, position, trackEvents);
    }

    @Override
    public void onResult(boolean isPass) {
        if (isPass) {
            FeedClickRouter.openExternalUrl(context, content, zoneId, placement, position, trackEvents);
        } else {
            EventTracker.getInstance(context).logEvent(context, zoneId, placement,
                    EventTracker.EVENT_TYPE_WRONG_PASSWORD, null, "Sponsored Content",
                    "Incorrect Password", content.getId(), trackEvents);
        }
    }
}
