/*
 * Hosts ad content in a frame whose optional close button stays above every child added after it,
 * and turns taps, visibility changes and orientation changes into the overridable hooks onClose,
 * onVisibleChanged and onOrientationChanged. The button is built lazily by setCloseEnabled from
 * the padding, gravity and custom-close state held in fields, so those setters may run before or
 * after it exists. The addView override and each enable call re-raise the button's z-order.
 * Visibility and orientation are cached so each hook fires only on a real change.
 */
package in.ubee.api.ads.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import in.ubee.android.R;
import in.ubee.private_.DensityUtils;

/**
 * A frame with an optional close button kept above its other children. A tap on the button calls
 * onClose; changes of visibility and orientation reach onVisibleChanged and onOrientationChanged.
 */
public class CloseableLayout extends FrameLayout {

    private static final int CLOSE_BUTTON_SIZE_DP = 30;

    /**
     * Null until close is first enabled; later disables only hide it.
     */
    private ImageButton closeButton;
    private boolean closeEnabled;
    private boolean customClose;
    private int closeButtonGravity = Gravity.TOP | Gravity.RIGHT;
    /**
     * Pixel padding around the button's image, read from ubCloseButtonPadding when the view is
     * inflated from XML; it is 0 for views built in code.
     */
    private int closeButtonPadding;
    /**
     * Starts false, so the first check that finds the view shown reports true.
     */
    private boolean visible;
    /**
     * Seeded from the current configuration so that only a later, different orientation triggers
     * onOrientationChanged.
     */
    private int orientation;

    public CloseableLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CloseableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CloseableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CloseableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        orientation = context.getResources().getConfiguration().orientation;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ubBaseAdView);
            closeButtonPadding = a.getDimensionPixelSize(R.styleable.ubBaseAdView_ubCloseButtonPadding, 0);
            a.recycle();
        }
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    /**
     * The button is made on the first enable and only hidden afterwards.
     */
    public void setCloseEnabled(boolean enabled) {
        closeEnabled = enabled;
        if (enabled && closeButton == null) {
            closeButton = new ImageButton(getContext());
            // Colour 0 is fully transparent, so only the image or nothing shows.
            closeButton.setBackgroundColor(0);
            closeButton.setPadding(closeButtonPadding, closeButtonPadding, closeButtonPadding, closeButtonPadding);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
            updateCloseImage();
            // The square grows with the padding on both sides: at density 2 with 10 px padding, 30
            // dp gives 60 px, plus 20, so 80 x 80.
            int size = (int) DensityUtils.dpToPx(getContext(), CLOSE_BUTTON_SIZE_DP) + 2 * closeButtonPadding;
            // Goes through super so the override below does not run for the button itself; index
            // -1 appends it last, on top of the other children.
            super.addView(closeButton, -1, new LayoutParams(size, size, closeButtonGravity));
        }
        // Disabling before any enable leaves no button to create or hide.
        if (closeButton != null) {
            closeButton.setVisibility(enabled ? VISIBLE : GONE);
            closeButton.bringToFront();
        }
    }

    public int getCloseButtonGravity() {
        return closeButtonGravity;
    }

    public void setCloseButtonGravity(int gravity) {
        closeButtonGravity = gravity;
        if (closeButton != null) {
            ((LayoutParams) closeButton.getLayoutParams()).gravity = gravity;
            closeButton.requestLayout();
        }
    }

    /**
     * With a custom close the ad draws its own button: the tap region stays, the image goes.
     */
    public void setCustomClose(boolean customClose) {
        this.customClose = customClose;
        updateCloseImage();
    }

    private void updateCloseImage() {
        if (closeButton != null) {
            if (customClose) {
                closeButton.setImageDrawable(null);
            } else {
                closeButton.setImageResource(R.drawable.ub_interstitial_ad_close_button);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every ViewGroup addView overload ends here, so any child added after the button would
        // cover it without this re-raise.
        if (closeButton != null && child != closeButton) {
            closeButton.bringToFront();
        }
    }

    /**
     * Called when the close button is tapped.
     */
    protected void onClose() {
    }

    /**
     * Called when the view becomes shown or stops being shown in its window.
     */
    protected void onVisibleChanged(boolean isVisible) {
    }

    /**
     * Called with the new Configuration orientation when it changes.
     */
    protected void onOrientationChanged(int orientation) {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        checkVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkVisible();
    }

    private void checkVisible() {
        // The view counts as visible only when its window is visible and it and all its ancestors
        // are shown.
        boolean nowVisible = getWindowVisibility() == VISIBLE && isShown();
        if (nowVisible != visible) {
            visible = nowVisible;
            onVisibleChanged(nowVisible);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other configuration changes, such as locale or keyboard, fall through without a
        // callback.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            onOrientationChanged(orientation);
        }
    }
}
