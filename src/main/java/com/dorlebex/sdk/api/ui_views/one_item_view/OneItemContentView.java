package com.dorlebex.sdk.api.ui_views.one_item_view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

import java.util.ArrayList;

/**
 * The content of a panel that shows its feed one item at a time.
 */
public abstract class OneItemContentView extends RelativeLayout {

    public OneItemContentView(Context context) {
        super(context);
    }

    public abstract void setViewPagerItemClickListener(FeedItemListener listener);

    /** Sizes the views; the panel calls it once its own size is set. */
    public abstract void layoutViews();

    public abstract void startAutoScroll();

    public abstract void stopAutoScroll();

    public abstract void setLoading(boolean loading);

    public abstract boolean isEmpty();

    public abstract void setItems(ArrayList<FeedItem> items, PANEL_TYPE panelType);
}
