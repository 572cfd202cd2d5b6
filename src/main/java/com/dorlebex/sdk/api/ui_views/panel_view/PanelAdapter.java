/*
 * Supplies PanelCardView rows to a RecyclerView from a list of FeedItems and logs one impression
 * per promoted item id for each content update. A tap plays a sound, blocks further taps and
 * starts a press animation. ClickAnimationListener then reads the row's current position, forwards
 * the item to clickListener and unblocks taps, sharing items, clickListener and clickEnabled with
 * this class. Rows bound past lastAnimatedPosition start invisible and are revealed through
 * ItemRevealTask and RevealCallback, so each position animates once until clearItems resets the
 * counter.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.utils.AnimationUtils;
import com.dorlebex.sdk.api.general.utils.ResourceOpener;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.FeedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PanelAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    // Event Tracking
    private String requestId;
    private String sessionId;
    /**
     * Maps each item id to the position where its impression was logged; every updateItems call
     * clears it, so a new content set logs impressions again.
     */
    private HashMap<String, Integer> impressionsSent = new HashMap<>();

    private PANEL_TYPE panelType;

    /**
     * Bound to the Looper of the thread that builds the adapter, so that thread must have one;
     * reveal tasks run on it.
     */
    private Handler handler;
    boolean clickEnabled;
    PanelItemListener clickListener;
    private File clickSoundFile;
    /**
     * Highest position that has already had the reveal animation; -1 means none.
     */
    private int lastAnimatedPosition;

    ArrayList<FeedItem> items;

    public PanelAdapter(Context context, PANEL_TYPE panelType) {
        this.panelType = panelType;
        // prepare sound files
        clickSoundFile = AssetsHandler.getAssetFile(context, AssetsHandler.AssetType.ITEM_CLICK);

        // prepare animation
        lastAnimatedPosition = -1;

        // prepare displayed items
        items = new ArrayList<>();

        // prepare action listener
        handler = new Handler();
        clickEnabled = true;
    }

    /**
     * Logs only promoted items whose id has not been seen since the last updateItems, so binding
     * the same item again, for example after scrolling back, sends nothing.
     */
    private void maybeTrackImpression(ItemViewHolder itemViewHolder, FeedItem item, int position) {
        if (item != null && item.isPromoted() && (impressionsSent != null && !impressionsSent.containsKey(item.getId()))) {
            impressionsSent.put(item.getId(), position);
            EventTracker.getInstance(itemViewHolder.cardView.getContext()).logEvent(itemViewHolder.cardView.getContext(), sessionId, requestId, "Impression", item.getTitle(), item.getAdvertiserId(), item.getId(), position, false);
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        PanelCardView cardView;

        public ItemViewHolder(PanelCardView itemView) {
            super(itemView);
            cardView = itemView;
            cardView.setSoundEffectsEnabled(false);
        }

        public void bind(FeedItem item) {
            cardView.setData(item);
        }
    }


    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        final PanelCardView view = new PanelCardView(parent.getContext(), panelType);

        final ItemViewHolder holder = new ItemViewHolder(view);
        holder.cardView.setOnClickListener(this);
        // The tag stores the holder so ClickAnimationListener can get the row's adapter position
        // from the clicked view.
        holder.cardView.setTag(holder);

        return holder;
    }

    public void clearItems() {

        synchronized (this) {
            if (items != null) {
                // Resetting the counter makes the rows of the next content reveal again from
                // position 0.
                lastAnimatedPosition = -1;
                if (items.isEmpty())
                {
                    notifyItemRangeRemoved(0, getItemCount());
                    notifyItemRangeChanged (0, getItemCount());
                    items.clear();
                }
                else
                {
                    items.clear();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void updateItems(BannerContent newData) {

        synchronized (this) {
            if (newData != null && newData.getItems() != null) {
                sessionId = newData.getSessionId();
                requestId = newData.getRequestId();
            }
            // Impression tracking is cleared even when newData is null or has no items; in that
            // case the items and ids stay as they were.
            impressionsSent.clear();
            if (newData == null || newData.getItems() == null) {
                return;
            }

            // An empty list gets range-insert notifications for the new rows; a list that already
            // had rows is replaced and fully refreshed.
            if(items.isEmpty()){
                items.clear();
                items.addAll(newData.getItems());
                notifyItemRangeInserted(0, getItemCount());
                notifyItemRangeChanged (0, getItemCount());
            } else {
                items.clear();
                items.addAll(newData.getItems());
                notifyDataSetChanged();
            }
        }
    }

    public void setPanelType(PANEL_TYPE panelType) {
        this.panelType = panelType;
    }

    public void setClickListener(PanelItemListener listener) {
        clickListener = listener;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final FeedItem item = items.get(position);
        maybeTrackImpression(holder, item, position);

        holder.bind(item);

        // Here you apply the animation when the view is bound
        if (position > lastAnimatedPosition) {
            holder.cardView.setVisibility(View.INVISIBLE);
            // A zero delay still moves the reveal to a later message on the handler, after this
            // bind returns.
            handler.postDelayed(new ItemRevealTask(this, holder), 0);
            lastAnimatedPosition = position;
        } else {
            // clearAnimation stops any view animation left on a recycled card before the card is
            // shown.
            holder.cardView.clearAnimation();
            holder.cardView.setVisibility(View.VISIBLE);
        }
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public void onClick(View view) {
        // While clickEnabled is false, taps are ignored until ClickAnimationListener sets it back
        // to true at the end of the animation.
        if (clickEnabled) {
            ResourceOpener.playSound(view.getContext(), clickSoundFile.getAbsolutePath());
            clickEnabled = false;
            AnimationUtils.animateClick(view, new ClickAnimationListener(this, view), 50, 100);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
