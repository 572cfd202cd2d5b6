/*
 * Helpers that detach a view, check whether any ancestor scrolls and read a view's on-screen
 * rectangle; each accepts a null view and reports through its boolean result.
 */
package in.ubee.private_;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

public final class ViewUtils {

    public static boolean removeFromParent(View view) {
        // Returns false and leaves the view untouched when it has no parent or the parent is not a
        // ViewGroup.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            return true;
        }
        return false;
    }

    public static boolean isInScrollContainer(@Nullable View view) {
        if (view == null) return false;
        // Walks every ancestor up to the root, so a scrolling container several levels up still
        // counts.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView || parent instanceof ListView || parent instanceof RecyclerView)
                return true;
        }
        return false;

    }

    public static boolean getScreenBounds(@Nullable View view, Rect rect) {
        if (view != null) {
            int[] rootLocation = new int[2];
            view.getLocationOnScreen(rootLocation);
            // For example, a view at screen (10, 20) sized 100x50 gives rect (10, 20, 110, 70);
            // rect must be non-null whenever view is.
            rect.set(rootLocation[0],
                    rootLocation[1],
                    rootLocation[0] + view.getWidth(),
                    rootLocation[1] + view.getHeight());
            return true;
        }
        return false;
    }
}
