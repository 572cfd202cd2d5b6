/*
 * Immutable holder of an ad and its optional large icon and big picture, passed from the loader to
 * the notification builder; either bitmap may be null.
 */
package in.ubee.api.ads.notification;

import android.graphics.Bitmap;

import in.ubee.api.models.WebAdvertisement;

public final class NotificationContent {

    final Bitmap largeIcon;
    final Bitmap bigPicture;
    final WebAdvertisement ad;

    NotificationContent(WebAdvertisement ad, Bitmap largeIcon, Bitmap bigPicture) {
        this.largeIcon = largeIcon;
        this.bigPicture = bigPicture;
        this.ad = ad;
    }
}
