/*
 * Handles the parental-lock outcome for promoted apps. onProceed, or a correct password, opens the
 * promoted app through FeedClickRouter and then queues a ContentTransaction in the cache database.
 * The transaction holds the item, advertiser, position, zone, placement and timestamp. A wrong
 * password opens nothing and records no transaction; it only logs a wrong-password event with the
 * item id.
 */
package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.structure.ContentTransaction;
import com.dorlebex.sdk.api.structure.FeedItem;

final class PromotedAppLockListener implements FeedClickRouter.ParentalLockListener {

    final Context context;
    final FeedItem content;
    final String zoneId;
    final String placement;
    final int position;
    /**
     * Passed through to openPromotedApp only; the transaction does not record it.
     */
    final boolean fullscreen;
    /**
     * Passed to openPromotedApp and to the wrong-password event, but not stored in the
     * transaction.
     */
    final boolean trackEvents;

    PromotedAppLockListener(Context appContext, FeedItem contentData, String zone,
                         String placementId, int position, boolean fullscreen, boolean trackEvents) {
        context = appContext;
        content = contentData;
        zoneId = zone;
        placement = placementId;
        this.position = position;
        this.fullscreen = fullscreen;
        this.trackEvents = trackEvents;
    }

    @Override
    public void onProceed() {
        // content must have a non-null content type, because its toString goes into the
        // transaction.
        FeedClickRouter.openPromotedApp(context, content, zoneId, placement, position, fullscreen, trackEvents);
        // adding to the transaction queue
        ContentTransaction event = new ContentTransaction();
        event.setItemId(content.getId());
        event.setContentType(content.getContentType().toString());
        event.setAdvertiserId(content.getAdvertiserId());
        event.setPosition(position);
        event.setExtraData(content.getExtraData());
        // Milliseconds since the epoch, as a decimal string.
        event.setTimestamp("" + System.currentTimeMillis());
        event.setZoneId(zoneId);
        event.setPlacement(placement);

        CacheDatabase.getInstance(context).getTransactionsTable().addTransaction(event);
    }

    @Override
    public void onResult(boolean isPass) {
        // Takes the same steps as onProceed, so any change to the transaction fields must be made
        // in both places.
        if (isPass) {
            FeedClickRouter.openPromotedApp(context, content, zoneId, placement, position, fullscreen, trackEvents);
            // adding to the transaction queue
            ContentTransaction event = new ContentTransaction();
            event.setItemId(content.getId());
            event.setContentType(content.getContentType().toString());
            event.setAdvertiserId(content.getAdvertiserId());
            event.setPosition(position);
            event.setExtraData(content.getExtraData());
            event.setTimestamp("" + System.currentTimeMillis());
            event.setZoneId(zoneId);
            event.setPlacement(placement);

            CacheDatabase.getInstance(context).getTransactionsTable().addTransaction(event);
        } else {
            EventTracker.getInstance(context).logEvent(context, zoneId, placement,
                    EventTracker.EVENT_TYPE_WRONG_PASSWORD, null, "Sponsored Content",
                    "Incorrect Password", content.getId(), trackEvents);
        }
    }
}
