/*
 * Binds a list of feed items to RecyclerView cards and sizes each card from the screen width and
 * the column count at the time it is bound. The list reference is kept as given, so changes to it
 * reach the grid only after the adapter is notified; of its methods, only the column update
 * notifies itself. Pictures load through the shared Picasso ImageLoader, which fills the views
 * after the bind returns, so each bind clears the old bitmaps first.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.ImageLoader;
import com.dorlebex.sdk.api.picasso_related.RoundedTransformation;
import com.dorlebex.sdk.api.structure.FeedItem;

import java.util.ArrayList;

/**
 * The grid's cards: an ItemView per feed item, as wide as a column of the screen, its picture
 * loaded with Picasso. A tap on a card goes to the item click listener with the item's position.
 */
public class ContentPanelAdapter extends RecyclerView.Adapter<ContentPanelAdapter.CardHolder> {

    private final Context context;
    private final ArrayList<FeedItem> items;
    /**
     * Columns across the screen; the card width is divided by it, so it must be above zero.
     */
    private int spanCount;
    private String theme;
    private AbstractContentPanel.ContentItemClickListener listener;

    static class CardHolder extends RecyclerView.ViewHolder {
        final ItemView card;

        CardHolder(ItemView card) {
            super(card);
            this.card = card;
        }
    }

    public ContentPanelAdapter(Context context, ArrayList<FeedItem> items, int spanCount) {
        this.context = context;
        this.items = items;
        this.spanCount = spanCount;
    }

    /** The content's style and theme; a "dark" theme gives cards without a colour a dark ground. */
    public void update(String style, String theme) {
        // A new theme reaches a card only when that card is next bound; this method starts no
        // refresh.
        this.theme = theme;
    }

    /** A new column count, after the screen turned. */
    public void update(int spanCount, int orientation) {
        this.spanCount = spanCount;
        // Rebinds every card, so each one gets its width for the new column count.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AbstractContentPanel.ContentItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView card = new ItemView(parent.getContext());
        // Runs before any bind, because binding reads the child views that initialize creates.
        card.initialize();
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {
        final FeedItem item = items.get(position);
        int margin = DensityUtils.dpToPx(context, 4);
        // Column width minus the left and right margins; for example, 1080px across 3 columns with
        // a 12px margin gives 360 - 24 = 336px.
        int width = ScreenUtils.getScreenSize(context, true) / spanCount - 2 * margin;
        // A 4:3 picture: 336 wide gives 252 high, with integer division.
        int height = width * 3 / 4;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        holder.card.setLayoutParams(lp);
        // A colour of 0 counts as unset: the "dark" theme then gives dark grey, and any other
        // theme, or none, gives white.
        holder.card.setItemBgColor(item.getBackgroundColor() != 0 ? item.getBackgroundColor()
                : "dark".equals(theme) ? Color.DKGRAY : Color.WHITE);
        holder.card.getNameTextView().setText(item.getTitle());
        holder.card.getNameTextView().setTextColor(item.getTextColor());
        holder.card.bindMainThumb(item, width, height, margin);
        // Cleared first so a recycled card does not show the last item's picture while the new one
        // loads, or keep it when this item has no URL.
        holder.card.getMainThumbView().setImageBitmap(null);
        if (item.getMainImageUrl() != null && !item.getMainImageUrl().isEmpty()) {
            // Picasso resizes and centre-crops to the card's exact picture size.
            ImageLoader.getImageLoader(context).load(item.getMainImageUrl())
                    .transform(new RoundedTransformation(margin, 0)).resize(width, height).centerCrop()
                    .into(holder.card.getMainThumbView());
        }
        holder.card.getSecondaryThumbView().setImageBitmap(null);
        if (item.getSecondaryImageUrl() != null && !item.getSecondaryImageUrl().isEmpty()) {
            ImageLoader.getImageLoader(context).load(item.getSecondaryImageUrl()).into(holder.card.getSecondaryThumbView());
        }
        // A new listener on each bind; the item and position it captures stay as bound until the
        // card is bound again.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
