package com.dorlebex.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.general.FeedEvent;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The button the game places to open the feed. It stays hidden until the feed's style is cached
 * (FeedEvent INIT_FEED_BUTTON) and shows the style's "feedButton" image; a tap opens the FeedView
 * that the game handed it with setFeedView, and without one opens nothing.
 */
public class FeedButton extends FrameLayout {

    FeedView feedView;
    final AssetView buttonView;

    public FeedButton(Context context) {
        this(context, null);
    }

    public FeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new AssetView(context);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /** The feed that a tap opens; the game sets its IOnFeedViewEventListener first. */
    public void setFeedView(FeedView feedView) {
        this.feedView = feedView;
    }

    public void onEventMainThread(FeedEvent event) {
        if (event.getType() == FeedEvent.FeedEventType.INIT_FEED_BUTTON) {
            JSONObject style = CacheDatabase.getInstance(getContext()).getConfigTable().loadConfig(FeedView.TAG);
            if (style != null) {
                buttonView.loadAsset(FileCache.getCachedFile(getContext(), style.optString("feedButton")),
                        new FeedButtonAssetListener(this));
            }
        }
    }

    void onAssetsReady() {
        buttonView.setOnClickListener(new FeedButtonClickListener(this));
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
