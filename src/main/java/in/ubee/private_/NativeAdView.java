/*
 * Binds a native ad's fields onto child views of an AdContentView, finding them by fixed ids, and
 * routes taps on them to click handling. The constructor reads optional text styles and a button
 * background from XML attributes and applies them to the views already present. It also registers
 * a hierarchy listener so that views added later get the same styling. renderAd then sets each
 * text or image, hides views whose content is empty, attaches the shared click listener where
 * allowed, and finally reports the ad as loaded.
 */
package in.ubee.private_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.models.NativeAdvertisement;

public class NativeAdView extends AdViewController<NativeAdvertisement> {

    /**
     * Read only when renderAd runs, so a change affects listeners attached by later renders, not
     * ones already set.
     */
    private boolean clickEnabled;
    /**
     * Style resource ids; -1 means the attribute was not given, and applyTextStyles skips that
     * view.
     */
    private int titleTextStyle = -1;
    private int descriptionTextStyle = -1;
    private int highlightTextStyle = -1;
    private int buttonTextStyle = -1;
    private int offerTextStyle = -1;
    private int expirationTextStyle = -1;
    /**
     * Null unless set in XML, and applied only to the ub_button view.
     */
    private Drawable buttonBackground = null;

    /**
     * One listener is shared by all bound views; it tells them apart by view id and sends a field
     * key for each, for example ub_image becomes "iurl". Taps on views with other ids are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ub_title) {
                trackClick("title");
            } else if (v.getId() == R.id.ub_description) {
                trackClick("ad_text");
            } else if (v.getId() == R.id.ub_highlight) {
                trackClick("highlight_text");
            } else if (v.getId() == R.id.ub_button) {
                trackClick("button_text");
            } else if (v.getId() == R.id.ub_offer) {
                trackClick("offer_text");
            } else if (v.getId() == R.id.ub_expiration) {
                trackClick("exp");
            } else if (v.getId() == R.id.ub_image) {
                trackClick("iurl");
            } else if (v.getId() == R.id.ub_icon) {
                trackClick("icon_url");
            }
        }

        // Uses the ad current at tap time and lets ClickDestination pick the target from that ad
        // and the field key.
        void trackClick(String resourceId) {
            NativeAdvertisement ad = getAd();
            handleAdClick(ad, ClickDestination.fromAdvertisementData(ad, resourceId));
        }
    };

    /**
     * Attributes are read before styles are applied, so the style fields already hold the XML
     * values on the first applyTextStyles; clicks start enabled.
     */
    public NativeAdView(AdContentView adContentView, @Nullable AttributeSet attrs) {
        super(adContentView);
        readAttributes(adContentView.getContext(), attrs);
        applyTextStyles(adContentView);
        registerHierarchyListener(adContentView);
        this.setClickEnabled(true);
    }

    /**
     * Without attributes every style stays -1 and the background stays null. The TypedArray is
     * recycled after reading, as Android requires.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ubBaseAdView);
            titleTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubTitleTextStyle, -1);
            descriptionTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubDescriptionTextStyle,
                    -1);
            highlightTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubHighlightTextStyle, -1);
            buttonTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubButtonTextStyle, -1);
            buttonBackground = a.getDrawable(R.styleable.ubBaseAdView_ubBackgroundButton);
            offerTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubOfferTextStyle, -1);
            expirationTextStyle = a.getResourceId(R.styleable.ubBaseAdView_ubExpirationTextStyle,
                    -1);
            a.recycle();
        }
    }

    /**
     * Replaces any hierarchy listener already set on the container, because a ViewGroup holds only
     * one. Each added child is searched with findViewById, which covers the child and its
     * descendants.
     */
    private void registerHierarchyListener(AdContentView adContentView) {
        adContentView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                applyTextStyles(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    protected void renderAd(@NonNull AdContentView adContentView,
                            @NonNull NativeAdvertisement advertisement) {
        // Each view is looked up by id and cast: a missing view is skipped below, but a view under
        // one of these ids that is not the expected widget class throws ClassCastException.
        TextView titleView = (TextView) adContentView.findViewById(R.id.ub_title);
        TextView descriptionView = (TextView) adContentView.findViewById(R.id.ub_description);
        TextView highlightView = (TextView) adContentView.findViewById(R.id.ub_highlight);
        TextView buttonTextView = (TextView) adContentView.findViewById(R.id.ub_button);
        TextView offerTextView = (TextView) adContentView.findViewById(R.id.ub_offer);
        TextView expirationTextView = (TextView) adContentView.findViewById(R.id.ub_expiration);
        ImageView mainImageView = (ImageView) adContentView.findViewById(R.id.ub_image);
        ImageView iconImageView = (ImageView) adContentView.findViewById(R.id.ub_icon);

        // These text fields are rendered as HTML and hidden when empty.
        setTextOrHide(titleView, advertisement.getTitle());

        setTextOrHide(descriptionView, advertisement.getAdText());
        setTextOrHide(highlightView, advertisement.getHighlightText());
        setTextOrHide(expirationTextView, advertisement.getExpirationText());
        setTextOrHide(offerTextView, advertisement.getOfferText());

        // Button text is set as plain text, not HTML; the listener is attached only when the view
        // is clickable and clicks are enabled.
        if (buttonTextView != null) {
            String buttonText = advertisement.getButtonText();
            buttonTextView.setText(buttonText);
            buttonTextView.setVisibility(Preconditions.isStringEmpty(buttonText) ?
                    View.GONE : View.VISIBLE);
            if (buttonTextView.isClickable() && clickEnabled) {
                buttonTextView.setOnClickListener(clickListener);
            }
        }

        // An empty image URL hides the view and logs a warning; otherwise ImageLoader fills the
        // view, which is then shown.
        if (mainImageView != null) {
            if (TextUtils.isEmpty(advertisement.getImageUrl())) {
                mainImageView.setVisibility(View.GONE);
                Logger.warn("Missing advertisement content for ad with id ub_image");
            } else {
                ImageLoader.load(mainImageView, advertisement.getImageUrl());
                if (mainImageView.isClickable() && this.clickEnabled) {
                    mainImageView.setOnClickListener(clickListener);
                }
                mainImageView.setVisibility(View.VISIBLE);
            }
        }

        if (iconImageView != null) {
            if (TextUtils.isEmpty(advertisement.getIconUrl())) {
                iconImageView.setVisibility(View.GONE);
                Logger.warn("Missing advertisement content for ad with id ub_icon");
            } else {
                ImageLoader.load(iconImageView, advertisement.getIconUrl());
                if (iconImageView.isClickable() && this.clickEnabled) {
                    iconImageView.setOnClickListener(clickListener);
                }
                iconImageView.setVisibility(View.VISIBLE);
            }
        }
        // The ad is reported as loaded only after every view has been bound.
        super.notifyLoaded(advertisement);
    }

    /**
     * A null view is tolerated, so a layout may leave out any text field.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(Html.fromHtml(text));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called on the whole container from the constructor and on each added child; NewApi is
     * suppressed for setBackground, which the SDK check below guards.
     */
    @SuppressLint("NewApi")
    private void applyTextStyles(View destinationView) {
        Context context = destinationView.getContext();
        //Title styling
        if (titleTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_title);
            if (titleView != null)
                titleView.setTextAppearance(context, titleTextStyle);
        }
        //Description styling
        if (descriptionTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_description);
            if (titleView != null)
                titleView.setTextAppearance(context, descriptionTextStyle);
        }
        //Highlight styling
        if (highlightTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_highlight);
            if (titleView != null)
                titleView.setTextAppearance(context, highlightTextStyle);
        }
        //Expiration styling
        if (expirationTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_expiration);
            if (titleView != null)
                titleView.setTextAppearance(context, expirationTextStyle);
        }
        //Offer styling
        if (offerTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_offer);
            if (titleView != null)
                titleView.setTextAppearance(context, offerTextStyle);
        }
        //Offer styling
        if (offerTextStyle != -1) {
            TextView titleView = (TextView) destinationView.findViewById(R.id.ub_offer);
            if (titleView != null)
                titleView.setTextAppearance(context, offerTextStyle);
        }
        //Button styling
        TextView titleView = (TextView) destinationView.findViewById(R.id.ub_button);
        if (titleView != null) {
            if (buttonTextStyle != -1) {
                titleView.setTextAppearance(context, buttonTextStyle);
            }
            if (buttonBackground != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    titleView.setBackgroundDrawable(buttonBackground);
                } else {
                    titleView.setBackground(buttonBackground);
                }
            }
        }
    }

    /**
     * Takes effect at the next renderAd.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }
}
