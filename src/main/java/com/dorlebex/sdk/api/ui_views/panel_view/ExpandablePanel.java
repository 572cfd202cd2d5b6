/*
 * A square toggle view that stacks a closed and an opened image view and shows one of them
 * according to the panel state. setImages builds an arrow drawable for each view, sizes each view
 * from its image's proportions, then loads the closed image. AssetLoadListener and
 * AssetReadyListener then chain the opened load and the final callback, so the callback fires only
 * after both loads. A click runs the AnimationHelper click animation for the panel type, and its
 * listener calls AnimationEndCallback.onFinished when the animation ends. Colour and panel type
 * may be set before or after setImages, because the fields keep them for the drawables.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.ui_views.custom_drawables.ArrowDrawable;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import java.io.File;

/**
 * Toggle button of the panel that shows either its closed or its opened image.
 */
class ExpandablePanel extends RelativeLayout {

    /**
     * Read by the animation listeners when an animation ends; it may be null, in which case the
     * end is not reported.
     */
    AnimationEndCallback listener;
    private PANEL_TYPE panelType;
    /**
     * Side length in pixels of both image views; 0 means setupViews computes it from the screen.
     */
    private int size = 0;
    /**
     * The value 1 selects PanelAnimationListener in animateClick; any other value selects
     * PanelAnimationEndListener.
     */
    private int animationType = 1;
    private AssetView closedView;
    /**
     * Package-visible so AssetLoadListener can load the opened image into it.
     */
    AssetView openedView;
    private RelativeLayout.LayoutParams closedParams;
    private RelativeLayout.LayoutParams openedParams;

    private ArrowDrawable closedDrawable;
    /**
     * Package-visible for AssetLoadListener; null until setImages runs.
     */
    ArrowDrawable openedDrawable;
    /**
     * All bits set, so the arrow drawables start fully opaque until setColor is called.
     */
    private int alpha = 0xffffffff;
    private PanelState state;

    public ExpandablePanel(Context context, PANEL_TYPE panelType, int animationType,
                           int panelSize, AnimationEndCallback listener) {
        super(context);
        this.size = panelSize;
        this.panelType = panelType;
        this.listener = listener;
        this.animationType = animationType;

        setupViews();
    }

    private void setupViews() {
        // A zero size falls back to 15% of the shorter screen side, e.g. a 1080 by 1920 screen
        // gives (int)(1080 * 0.15) = 162 pixels.
        if (size == 0) {
            Point screenSize = DensityUtils.getScreenSize(getContext());
            int minsize = Math.min(screenSize.x, screenSize.y);
            size = (int) (minsize * 0.15f);
        }
        closedParams = new RelativeLayout.LayoutParams(size, size);
        openedParams = new RelativeLayout.LayoutParams(size, size);
        closedView = new AssetView(this.getContext());
        // Both views start hidden, and nothing shows until setState picks one.
        closedView.setVisibility(View.INVISIBLE);
        this.openedView = new AssetView(getContext());
        this.openedView.setVisibility(View.INVISIBLE);

        // Both views sit at the same spot with no layout rules, and the opened view is added
        // second, so it is drawn above the closed one.
        addView(closedView, closedParams);
        addView(openedView, openedParams);
        setOnClickListener(new PanelClickListener(this));
    }


    void animateClick(View v) {
        switch (animationType) {
            case 1:
                AnimationHelper.animateClick(v, panelType, new PanelAnimationListener(this));
                break;
            default:
                AnimationHelper.animateClick(v, panelType, new PanelAnimationEndListener(this));
                break;
        }
    }


    public void setColor(int alpha) {
        this.alpha = alpha;
        // The drawables exist only after setImages, so before that only the field is stored, and
        // setImages applies it when it creates them.
        if (closedDrawable != null && openedDrawable != null) {
            closedDrawable.setColor(alpha);
            openedDrawable.setColor(alpha);
        }
        // postInvalidate can be called from any thread; the redraw happens on the UI thread.
        this.closedView.postInvalidate();
        this.openedView.postInvalidate();
    }

    /**
     * Same as setColor: before setImages only the field is updated and the drawables pick it up on
     * creation.
     */
    public void setPanelType(PANEL_TYPE panelType) {
        this.panelType = panelType;
        if (closedDrawable != null && openedDrawable != null) {
            this.openedDrawable.setPanelType(this.panelType);
            this.closedDrawable.setPanelType(this.panelType);
        }
        this.closedView.postInvalidate();
        this.openedView.postInvalidate();
    }

    public void setState(PanelState state) {
        this.state = state;
        // A null state would make this switch throw NullPointerException, so callers must pass
        // OPENED or CLOSED.
        switch (this.state) {
            case CLOSED:
                this.closedView.setVisibility(View.VISIBLE);
                this.openedView.setVisibility(View.INVISIBLE);
                break;
            case OPENED:
                this.closedView.setVisibility(View.INVISIBLE);
                this.openedView.setVisibility(View.VISIBLE);
                break;
        }
        this.postInvalidate();
    }

    public void setImages(File closedImgUrl, File openedImgUrl, final ImagesLoadedCallback callback) {


        // New drawables are built on every call and pick up the panel type and colour stored so
        // far.
        closedDrawable = new ArrowDrawable(getContext(), this.panelType,
                ArrowDrawable.ArrowState.CLOSED_VIEW);
        openedDrawable = new ArrowDrawable(getContext(), this.panelType,
                ArrowDrawable.ArrowState.OPENED_VIEW);

        closedDrawable.setColor(alpha);
        openedDrawable.setColor(alpha);

        BitmapFactory.Options options;
        if (closedImgUrl != null) {
            options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image size into outWidth and outHeight, without
            // decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(closedImgUrl.getAbsolutePath(), options);
            // Width stays at size and height follows the image proportions, e.g. a 100 by 200
            // image with size 162 gives (200 / 100) * 162 = 324. If either bound is 0, the square
            // height is kept.
            if (options.outHeight != 0 && options.outWidth != 0) {
                int aspectRatioHeight = (int) (((float) options.outHeight / (float) options.outWidth) * size);
                if (aspectRatioHeight != 0) {
                    // closedParams is the object the closed view was added with, so the new height
                    // applies to that view at its next layout.
                    closedParams.height = aspectRatioHeight;
                }
            }
        }
        if (openedImgUrl != null) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(openedImgUrl.getAbsolutePath(), options);
            if (options.outHeight != 0 && options.outWidth != 0) {
                int aspectRatioHeight = (int) (((float) options.outHeight / (float) options.outWidth) * size);
                if (aspectRatioHeight != 0) {
                    openedParams.height = aspectRatioHeight;
                }
            }
        }

        // Only the closed image is loaded here; AssetLoadListener starts the opened load once this
        // one reports loaded, and AssetReadyListener then calls the callback.
        closedView.loadAsset(closedImgUrl, closedDrawable, new AssetLoadListener(this, openedImgUrl, callback));
    }


    public enum PanelState {
        OPENED, CLOSED
    }

    /**
     * Called once both images have loaded through the listener chain.
     */
    public interface ImagesLoadedCallback {
        void onImagesLoaded();
    }


    /**
     * Called when the click animation ends, from whichever listener animateClick chose.
     */
    public interface AnimationEndCallback {
        void onFinished();
    }
}
