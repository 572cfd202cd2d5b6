/*
 * Base RelativeLayout for content panels that forwards the standard view constructors and defines
 * the callback for item taps.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.structure.FeedItem;

public abstract class AbstractContentPanel extends RelativeLayout {

    public AbstractContentPanel(Context context) {
        super(context);
    }

    public AbstractContentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives the tapped FeedItem and its adapter position.
     */
    public interface ContentItemClickListener {
        public void onItemClick(FeedItem item, int position);
    }
}
