/*
 * Checks parsed advertisement models and host ad views before use, and turns any
 * IllegalArgumentException or NullPointerException raised by the checks into a checked exception.
 * validateAd holds the checks common to every ad: an id, three URLs that are non-empty and well
 * formed, and a non-null type. The native, notification and display entry points call it first,
 * then check that the type belongs to their family, then check the fields that family needs.
 * validateAdView inspects a layout instead, requiring for each native type that views with given
 * ids exist and are the right widget class.
 */
package in.ubee.private_;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdView;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.api.models.WebAdvertisement;

/**
 * Extends Preconditions so its check methods can be called unqualified throughout.
 */
public final class AdRequestValidator extends Preconditions {

    /**
     * validateAd runs first, so the common checks, including the null check on the type, come
     * before validateNativeType calls a method on that type. Every failure, including a native
     * type that reaches the default case, surfaces as AdvertisementException with the original
     * exception kept as its cause.
     */
    public static void validateNativeAd(NativeAdvertisement ad) throws AdvertisementException {
        try {
            validateAd(ad);
            validateNativeType(ad.getAdType());
            checkNotEmpty(ad.getTitle(), "Ad title");
            switch (ad.getAdType()) {
                case NATIVE_LARGE:
                    checkValidUrl(ad.getImageUrl(), "Native ad image url");
                    checkNotEmpty(ad.getTitle(), "Native ad highlight text");
                    break;
                // NATIVE_SMALL has no break, so after its own image check it continues into the
                // NATIVE_OFFER checks; small ads therefore also need an image URL and a non-empty
                // description.
                case NATIVE_SMALL:
                    checkValidUrl(ad.getImageUrl(), "Native ad image url");
                    // DROP-THROUGH!!
                case NATIVE_OFFER:
                    checkValidUrl(ad.getImageUrl(), "Native ad image url");
                    checkNotEmpty(ad.getAdText(), "Native ad description");
                    break;
                // Reached only by a type whose isNative is true but which is not one of the three
                // listed cases; the exception is wrapped below like the others.
                default:
                    throw new IllegalArgumentException(
                            "Native ad type invalid/missing on validation case) "
                                    + ad.getAdType().getValue());
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    /**
     * Notification ads need only the common checks, a notification-family type and a title.
     */
    public static void validateNotificationAd(WebAdvertisement ad) throws AdvertisementException {
        try {
            validateAd(ad);
            validateNotificationType(ad.getAdType());
            checkNotEmpty(ad.getTitle(), "Ad title");
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    /**
     * Display ads need the common checks, a display-family type and non-empty markup.
     */
    public static void validateDisplayAd(MraidCommand ad) throws AdvertisementException {
        try {
            AdRequestValidator.validateAd(ad);
            AdRequestValidator.validateDisplayType(ad.getAdType());
            checkNotEmpty(ad.getMarkup(), "DisplayAd html url");
            checkNotEmpty(ad.getMarkup(), "DisplayAd html");
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    /**
     * Shared by the three typed validators and declares no checked exception, so its failures are
     * unchecked and callers outside this class must handle them. Each URL is first checked as
     * non-empty and then checked for form.
     */
    public static void validateAd(Advertisement ad) {
        checkNotNull(ad, "Ad");
        checkNotEmpty(ad.getId(), "Ad id");
        checkNotEmpty(ad.getViewUrl(), "Ad visualization url");
        checkValidUrl(ad.getViewUrl(), "Ad visualization url");
        checkNotEmpty(ad.getConversionUrl(), "Ad register click url");
        checkValidUrl(ad.getConversionUrl(), "Ad register click url");
        checkNotEmpty(ad.getBannerUrl(), "Ad back to application url");
        checkValidUrl(ad.getBannerUrl(), "Ad back to application url");
        checkNotNull(ad.getAdType(), "Ad type");
    }

    /**
     * Required views differ by type: NATIVE_OFFER needs ub_title, ub_offer and ub_expiration as
     * TextViews and ub_image as an ImageView; NATIVE_SMALL needs title and image plus ub_button as
     * a Button; NATIVE_LARGE needs only title and image.
     */
    public static void validateAdView(AdView view) throws AdvertisementRequestException {
        try {
            checkNotNull(view, "Advertisement View");
            checkNotNull(view.getType(), "AdType");
            if (view.getType() == AdType.NATIVE_OFFER) {
                View titleView = view.findViewById(R.id.ub_title);
                validateTextView(titleView, "NativeAd View Title TextView");
                View imgView = view.findViewById(R.id.ub_image);
                validateImageView(imgView, "NativeAd View Content ImageView");
                View offerView = view.findViewById(R.id.ub_offer);
                validateTextView(offerView, "NativeAd View Offer TextView");
                View expiredView = view.findViewById(R.id.ub_expiration);
                validateTextView(expiredView, "NativeAd View Expiration TextView");
            } else if (view.getType() == AdType.NATIVE_SMALL) {
                View titleView = view.findViewById(R.id.ub_title);
                validateTextView(titleView, "NativeAd View Title TextView");
                View imgView = view.findViewById(R.id.ub_image);
                validateImageView(imgView, "NativeAd View Content ImageView");
                View buttonView = view.findViewById(R.id.ub_button);
                validateButtonView(buttonView, "NativeAd View Button View");
            } else if (view.getType() == AdType.NATIVE_LARGE) {
                View titleView = view.findViewById(R.id.ub_title);
                validateTextView(titleView, "NativeAd View Title TextView");
                View imgView = view.findViewById(R.id.ub_image);
                validateImageView(imgView, "NativeAd View Content ImageView");
            } else if (!view.getType().isDisplay()) {
                throw new IllegalArgumentException("Invalid advertisement type received");
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementRequestException(
                    "Advertisement request has failed: " + e.toString(), e);
        }
    }

    /**
     * The null check comes first because instanceof is false for null, which would otherwise
     * report a missing view as a wrong type.
     */
    private static void validateImageView(View imgView, String message) {
        checkNotNull(imgView, message);
        if (!(imgView instanceof ImageView)) {
            throw new IllegalArgumentException(
                    "Invalid image view type." + message + " must be a subclass of " +
                            ImageView.class.getCanonicalName());
        }
    }

    /**
     * Any TextView subclass passes, Button included.
     */
    private static void validateTextView(View titleView, String message) {
        checkNotNull(titleView, message);
        if (!(titleView instanceof TextView)) {
            throw new IllegalArgumentException(
                    "Invalid text view type." + message + " must be a subclass of " +
                            TextView.class.getCanonicalName());
        }
    }

    /**
     * Requires a Button, which is stricter than the TextView that NativeAdView casts ub_button to.
     */
    private static void validateButtonView(View buttonView, String message) {
        checkNotNull(buttonView, message);
        if (!(buttonView instanceof Button)) {
            throw new IllegalArgumentException("Invalid view type." + message + " must be a subclass of " +
                    Button.class.getCanonicalName());
        }
    }

    /**
     * These family checks call the type directly, so they rely on validateAd having run first.
     */
    private static void validateNotificationType(AdType adtype) {
        if (!adtype.isNotification()) {
            throw new IllegalArgumentException(
                    "Notification ad type invalid/missing on validation case) " + adtype.getValue
                            ());
        }
    }

    private static void validateDisplayType(AdType adType) {
        if (!adType.isDisplay()) {
            throw new IllegalArgumentException(
                    "Display ad type invalid/missing on validation case) " + adType.getValue());
        }
    }

    private static void validateNativeType(AdType adType) {
        if (!adType.isNative()) {
            throw new IllegalArgumentException(
                    "Native ad type invalid/missing on validation case) " + adType.getValue());
        }
    }
}
