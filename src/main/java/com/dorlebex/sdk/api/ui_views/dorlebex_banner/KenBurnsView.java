/*
 * Frame layout that gives its ImageView children a slow random zoom and pan. onFinishInflate
 * collects the ImageView children in layout order, and setResourceIds or setBitmap fill them.
 * startKenBurns picks a random scale between minScale and maxScale and a random translation within
 * the margin that scale adds, animates the view there over duration, and stores the values for the
 * next call. resetImage and transitionRunnable apply this to the first collected ImageView, and
 * detaching removes any pending run of transitionRunnable.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class KenBurnsView extends FrameLayout {

    /**
     * Created on the thread that constructs the view, so runnables posted to it run on that
     * thread's looper.
     */
    final Handler handler = new Handler();
    private final Random random = new Random();
    int duration = 1500;
    private int fadeDuration = 400;
    private ImageView[] imageViews;
    private int currentIndex = -1;
    private int[] resourceIds;
    private float maxScale = 1.2f;
    private float minScale = 1.0f;
    float previousScale = 1.5f;
    float previousTranslateX;
    float previousTranslateY;

    /**
     * Restarts the zoom on the first image each time it runs; onDetachedFromWindow removes it from
     * the handler.
     */
    Runnable transitionRunnable = new Runnable() {
        @Override
        public void run() {
            resetImage();
        }
    };

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KenBurnsView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    private float randomOffset(int sizeOfOffsetDimension, float newScale) {
        // Offset within half the extra size the scale adds: width 1000 at scale 1.2 gives 1000 *
        // 0.2 * (r - 0.5), from -100 to +100, so an image scaled about its centre still covers the
        // frame.
        return sizeOfOffsetDimension * (newScale - 1) * (random.nextFloat() - 0.5f);
    }

    final void resetImage() {
        // Needs onFinishInflate to have found at least one ImageView; with none, indexing the
        // empty array throws.
        startKenBurns(imageViews[0]);
    }

    private void setImage(Bitmap bitmap) {
        imageViews[0].setImageBitmap(bitmap);
    }

    private void animateView(View view, long duration, float fromScale, float toScale, float previousTranslationX, float previousTranslationY, float toTranslationX, float toTranslationY) {
        // ViewPropertyAnimator starts from the view's current translation and scale and runs for
        // the given duration in milliseconds.
        view.animate()
        .translationX(toTranslationX)
        .translationY(toTranslationY)
        .scaleX(toScale)
        .scaleY(toScale)
        .setDuration(duration);
    }

    private float randomScale() {
        // Uniform in [minScale, maxScale): with the defaults 1.0 and 1.2, a random value of 0.5
        // gives 1.1.
        return minScale + random.nextFloat() * (maxScale - minScale);
    }

    private void applyResourceImages() {
        // Requires resourceIds to have at least as many entries as there are images, since index i
        // is read for every image; extra ids are ignored.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageResource(resourceIds[i]);
        }
    }

    public void startKenBurns(final View currentView) {
        float newScale = randomScale();

        // Width and height are read at call time, so before layout both are 0 and the offsets come
        // out as 0.
        final float toTranslateX = randomOffset(currentView.getWidth(), newScale);
        final float toTranslateY = randomOffset(currentView.getHeight(), newScale);

        animateView(currentView, duration, previousScale, newScale, previousTranslateX, previousTranslateY, toTranslateX, toTranslateY);

        // Stored so the next call knows where this animation ended.
        previousScale = newScale;
        previousTranslateX = toTranslateX;
        previousTranslateY = toTranslateY;
    }

    public ImageView getImageView() {
        return imageViews[0];
    }

    /**
     * The frame's ImageView children, in layout order, are the images it animates.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ArrayList<ImageView> images = new ArrayList<>();
        // Children that are not ImageViews are skipped, so the array can be empty if none are.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                images.add((ImageView) getChildAt(i));
            }
        }
        imageViews = images.toArray(new ImageView[0]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending restart so the runnable does not animate a detached view.
        handler.removeCallbacks(transitionRunnable);
    }

    public void setBitmap(Bitmap myBitmap) {
        setImage(myBitmap);
    }

    public void setResourceIds(int... resourceIds) {

        this.resourceIds = resourceIds;
        applyResourceImages();

    }
}
