/*
 * Loads a remote image into an ImageView, using an in-memory bitmap cache and fade animations.
 * load cancels any earlier request stored on the view, records the wanted URL, and then either
 * shows a cached bitmap at once or, while RequestFactory fetches the image, shows the view's
 * original drawable (or hides the view). BitmapCallback then checks that the view still wants that
 * URL, scales the bitmap to the view, caches it and sets it on the UI thread with a fade-in. All
 * per-view state lives in view tags under four resource ids.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import in.ubee.android.R;
import in.ubee.api.communication.Request;
import in.ubee.resources.exception.UbeeException;
import in.ubee.resources.exception.UnexpectedException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ImageLoader {

    private static final String TAG = LogTags.tag(ImageLoader.class);

    /**
     * keyIcon marks that the original drawable was captured, keyHighlight holds that drawable's
     * ConstantState, keyImage holds the URL currently wanted, and keyButton holds the in-flight
     * Request.
     */
    private static final int keyIcon = R.id.ub_icon;
    private static final int keyHighlight = R.id.ub_highlight;
    private static final int keyImage = R.id.ub_image;
    private static final int keyButton = R.id.ub_button;

    public static void load(ImageView target, String url) {
        try {
            // Cancels the previous request first, so a view reused for a new URL stops waiting on
            // the old download.
            cancelPending(target);

            // BitmapCallback compares its URL against this tag. After load(view, A) then
            // load(view, B), A's response finds B here and is dropped.
            target.setTag(keyImage, url);

            // check if is in cache, then no need to fade
            final String cacheKey = buildCacheKey(target, url);
            Bitmap bitmap = BitmapCache.getInstance().get(cacheKey);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
                // No animation: the bitmap is available immediately, so the view is just made
                // fully opaque.
                fadeIn(target, false);
            } else {
                restoreDrawable(target);
                // The cache key goes with the request, and the callback later writes the scaled
                // bitmap under the same key.
                Request request = RequestFactory.requestImageWithTag(target.getContext(), url, cacheKey, new BitmapCallback(target, url));
                // store reference so the request can be cancelled
                target.setTag(keyButton, request);
            }
        } catch (Throwable e) {
            // report but continue
            ErrorReporter.reportError(TAG, e);
        }
    }

    private static void cancelPending(ImageView target) {
        Request tag = (Request) target.getTag(keyButton);
        if (tag != null) {
            try {
                tag.cancel();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    private static void restoreDrawable(ImageView target) {
        try {
            Drawable drawable = getCachedDrawable(target);
            if (drawable != null) {
                target.setImageDrawable(drawable);
                fadeIn(target, true);
            } else {
                // With no placeholder available, the view is made transparent until the bitmap
                // arrives.
                fadeOut(target, false);
            }
        } catch (Throwable e) {
            // Don't care.
        }
    }

    /**
     * Returns the drawable the view showed before any load, and only for views that have an id.
     * The first call snapshots the current drawable's ConstantState and returns the drawable
     * itself; later calls build a fresh copy from the snapshot. The marker is set even when the
     * first drawable was null, so a view that started empty never gets a placeholder later.
     */
    private static Drawable getCachedDrawable(ImageView target) {
        try {
            int id = target.getId();
            if (id != View.NO_ID) {
                // has the original drawable been captured before?
                boolean isSet = target.getTag(keyIcon) != null;

                target.setTag(keyIcon, Boolean.valueOf(true));

                if (!isSet) {
                    // first call for this view:
                    // save and return the drawable this time
                    Drawable drawable = target.getDrawable();
                    if (drawable != null) {
                        target.setTag(keyHighlight, drawable.getConstantState());
                        return drawable;
                    }

                } else {
                    // later calls:
                    // returns a copy of the saved drawable
                    Drawable.ConstantState state = (Drawable.ConstantState) target.getTag(keyHighlight);
                    if (state != null) {
                        return state.newDrawable();
                    }
                }
            }
        } catch (Throwable e) {
            // Don't care.
        }

        return null;
    }

    private static String buildCacheKey(ImageView target, String url) {
        // A view with id 17 and URL "u" gives "17_u"; views without an id all use View.NO_ID (-1)
        // and so share an entry per URL.
        return String.format("%d_%s", target.getId(), url);
    }

    private static void fadeIn(ImageView target, boolean animate) {
        if (animate) {
            ViewPropertyAnimator animator = target.animate();
            // Stops any running animation before restarting from alpha 0, so overlapping fades do
            // not fight each other.
            animator.cancel();
            target.setAlpha(0);
            animator.alpha(1).start();
        } else {
            target.setAlpha(1);
        }
    }

    private static void fadeOut(ImageView target, boolean animate) {
        // this gets the previous animation being played
        // so we can cancel and start over
        if (animate) {
            ViewPropertyAnimator animator = target.animate();
            animator.cancel();
            animator.alpha(0).start();
        } else {
            target.setAlpha(0);
        }
    }

    static class BitmapCallback implements ResultCallback<Bitmap> {

        final ImageView target;
        final String url;

        public BitmapCallback(ImageView target, String url) {
            this.target = target;
            this.url = url;
        }

        @Override
        public void onSuccess(Bitmap response) {
            try {
                if (target == null) {
                    return;
                }

                // First check if the tag is set as maybe we abort this loading
                if (target.getTag(keyImage) == null || !target.getTag(keyImage).equals(url)) {
                    return;
                }
                // Cleared so a second delivery for the same URL is also ignored.
                target.setTag(keyImage, null);

                // Scaling runs on the callback's thread before the switch to the UI thread, and
                // the scaled copy is cached so the next load of this view and URL skips the
                // request.
                final Bitmap scaled = BitmapScaler.scaleToView(response, target);

                BitmapCache.getInstance().put(buildCacheKey(target, url), scaled);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            target.setImageBitmap(scaled);
                            fadeIn(target, true);
                        } catch (Throwable e) {
                            Log.w(TAG, "Cannot set bitmap. MainQueue.execute() has failed: " + UbeeException.getFormattedMessage(e));
                            // If setting the bitmap fails, falls back to the placeholder drawable
                            // or hides the view.
                            restoreDrawable(target);
                        }
                    }
                });
            } catch (Throwable e) {
                if (target != null) {
                    // report but continue
                    ErrorReporter.reportError(TAG, e);
                }
            }
        }

        @Override
        public void onError(UbeeException exception) {
            // Only UnexpectedException is reported; other errors are dropped silently, leaving the
            // view as restoreDrawable left it.
            if (exception instanceof UnexpectedException && target != null) {
                // report but continue
                ErrorReporter.reportError(TAG, exception);
            }
        }
    }
}
