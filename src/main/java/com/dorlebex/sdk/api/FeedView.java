package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.server_connect.ApiClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The feed, opened by the FeedButton. It caches the feed style of the config (stored under TAG,
 * tagged with the dialog class that renders it); showView then opens that dialog, a FamilyFeedDialog
 * (carousel) or a FeedViewDialog (grid), and loads its content. A request to show made before the
 * style is cached waits in showOnLoad.
 */
public class FeedView {

    public static final String TAG = "FeedView";

    /** The feed dialog classes' cache methods, by the class name a style gives. */
    static final Map<String, ApiClient.StyleCacheMethod> STYLES = new LinkedHashMap<>();

    static {
        STYLES.put(FamilyFeedDialog.TAG, FamilyFeedDialog::saveProperties);
        STYLES.put(FeedViewDialog.CLASS_TAG, FeedViewDialog::validateAndStoreProperties);
    }

    /** Set once a feed style is cached. */
    static boolean isReady;

    /** Told when the feed can be shown, and when content came for a dialog that is not open. */
    public interface OnViewReadyListener {
        void onViewReady();

        void onReadyToShow();
    }

    final Context context;
    JSONObject cachedFeed;
    /** The class name of the stored style's dialog. */
    String tag;
    OnViewReadyListener readyListener;
    IOnFeedViewEventListener eventListener;
    boolean showOnLoad;
    /** Whether the dialog is open. */
    boolean loaded;
    FeedViewDialog feedDialog;
    FamilyFeedDialog familyDialog;

    public FeedView(Context context) {
        this.context = context;
        ApiClient.getInstance(context).cacheWidgetStyle(context, STYLES, new FeedLoadCallback(this));
    }

    public void setOnViewReadyListener(OnViewReadyListener listener) {
        readyListener = listener;
    }

    public void setOnFeedViewEventListener(IOnFeedViewEventListener listener) {
        eventListener = listener;
    }

    /** Opens the dialog that the stored style names and loads its content. */
    public void showView() {
        if (!isReady || cachedFeed == null) {
            showOnLoad = true;
            return;
        }
        showOnLoad = false;
        if (tag.equals(FeedViewDialog.CLASS_TAG)) {
            feedDialog = new FeedViewDialog(context, eventListener, true, cachedFeed);
            feedDialog.setCloseButtonClickListener(new FeedViewCloseClickListener(this));
            feedDialog.openDialog();
            loaded = feedDialog.isShowing();
        } else if (tag.equals(FamilyFeedDialog.TAG)) {
            familyDialog = new FamilyFeedDialog(context, eventListener, true, cachedFeed);
            familyDialog.openDialog();
            loaded = familyDialog.isShowing();
        } else {
            return;
        }
        new FeedViewLoader(new FeedViewCallbackAdapter(this)).load(context, WidgetType.WIDGET_TYPE_FEED.getValue(),
                cachedFeed.optString("style_id"));
    }

    /** Closes the open dialog. */
    public void dismissView() {
        if (feedDialog != null) {
            feedDialog.closeDialog();
        }
        if (familyDialog != null) {
            familyDialog.closeDialog();
        }
    }

    /** After the dialog was closed with its close button: the game's listener hears of it. */
    void onDismissed() {
        loaded = false;
        if (eventListener != null) {
            eventListener.onClose();
        }
    }
}
