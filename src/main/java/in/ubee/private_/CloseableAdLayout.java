/*
 * Pairs a CloseableLayout with an optional CloseListener and forwards show, close and back-press
 * events to that listener; without a listener these calls do nothing.
 */
package in.ubee.private_;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.views.CloseableLayout;

public class CloseableAdLayout {
    
    public interface CloseListener {
        
        void onClose();
        
        void onShow(Activity context);
        
        boolean shouldInterceptBack();

    }

    private CloseableLayout layout;
    /**
     * May be null; every forwarding method checks it before use.
     */
    protected CloseListener listener;

    public CloseableAdLayout(@NonNull CloseableLayout layout, @Nullable CloseListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    // -----------------
    // --- Accessors
    // -----------------

    public CloseableLayout getLayout() {
        return layout;
    }

    // -----------------
    // --- Lifecycle
    // -----------------

    public void show(Activity activity){
        if(this.listener != null){
            listener.onShow(activity);
        }
    }
    
    public void close(){
        if(this.listener != null){
            this.listener.onClose();
        }
    }

    public boolean handleBackPressed() {
        // With no listener this returns false, so the back press is not claimed.
        return this.listener != null && this.listener.shouldInterceptBack();
    }
}
