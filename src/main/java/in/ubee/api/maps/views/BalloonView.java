package in.ubee.api.maps.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.models.Store;
import in.ubee.private_.MapPlacement;

/**
 * The balloon shown over a tapped store: its layout's ub_title holds the store's name,
 * ub_description a message, and ub_button traces the route to the store. It points at the store's
 * map point and keeps its size while the map zooms.
 */
class BalloonView extends FrameLayout implements MapPlacement {

    private final Store store;
    private final TextView title;
    private final TextView description;
    private final View button;
    private Runnable restoreMessage;
    private CharSequence restoreText;

    BalloonView(Context context, Store store, int layoutRes) {
        super(context);
        this.store = store;
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        title = (TextView) findViewById(R.id.ub_title);
        description = (TextView) findViewById(R.id.ub_description);
        button = findViewById(R.id.ub_button);
        if (title != null) {
            title.setText(store.getName());
        }
        showMessage(null);
    }

    public void setOnTraceRouteClickListener(OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /** Shows the message under the title; null hides it. */
    public void showMessage(String message) {
        if (restoreMessage != null) {
            removeCallbacks(restoreMessage);
            restoreMessage = null;
        }
        if (description != null) {
            description.setText(message);
            description.setVisibility(message == null ? GONE : VISIBLE);
        }
        requestLayout();
    }

    /** Shows the message for the given time, then the one shown before. */
    public void showTemporaryMessage(String message, long millis) {
        final CharSequence previous = restoreMessage != null ? restoreText
                : description != null && description.getVisibility() == VISIBLE ? description.getText() : null;
        showMessage(message);
        restoreText = previous;
        restoreMessage = new Runnable() {
            @Override
            public void run() {
                restoreMessage = null;
                showMessage(previous != null ? previous.toString() : null);
            }
        };
        postDelayed(restoreMessage, millis);
    }

    @Override
    public float getXOnMap() {
        return store.getPoint().x;
    }

    @Override
    public float getYOnMap() {
        return store.getPoint().y;
    }

    @Override
    public boolean isAnchored() {
        return true;
    }

    @Override
    public float getXOffset() {
        return -getMeasuredWidth() / 2f;
    }

    @Override
    public float getYOffset() {
        return -getMeasuredHeight();
    }
}
