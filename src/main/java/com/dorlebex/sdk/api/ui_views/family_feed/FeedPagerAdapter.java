/*
 * Supplies a ViewPager with one ItemView per feed item, each sized to the container.
 * instantiateItem sets the title and its text size, then sizes and loads the main thumbnail with
 * rounded corners, then sizes and loads the secondary thumbnail from a size derived during the
 * main load. getItemPosition returns POSITION_NONE, so every page is rebuilt after
 * notifyDataSetChanged. A single clickEnabled flag, shared with FeedItemClickListener and
 * FeedClickAnimatorListener, gates taps across all pages.
 */
package com.dorlebex.sdk.api.ui_views.family_feed;

import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.ImageLoader;
import com.dorlebex.sdk.api.picasso_related.RoundedTransformation;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.ItemView;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

import java.util.ArrayList;

public class FeedPagerAdapter extends PagerAdapter {
    FeedItemListener itemClickListener;
    private boolean centerCrop;
    boolean clickEnabled = true;
    private ArrayList<FeedItem> items = new ArrayList<>();
    /**
     * Written by loadMainThumb and read by loadSecondaryThumb, so the main thumb must be handled
     * first on each page.
     */
    private int secondaryThumbSize;

    public FeedPagerAdapter(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    private void configureTextView(TextView textView) {
        // Fills the parent height with no padding; on phones the size comes from
        // ItemView.getTextSize, scaled to 90% in portrait, while on tablets the text size is not
        // changed here.
        textView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        textView.setPadding(0, 0, 0, 0);
        if (!ScreenUtils.isTablet(textView.getContext())) {
            if (textView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ItemView.getTextSize(textView.getContext()) * 0.9f);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ItemView.getTextSize(textView.getContext()));
            }
        }
    }

    private void layoutMainThumb(ItemView layout, FeedItem item) {
        if (item != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getMainThumbView().getLayoutParams();
            // The main thumb gets 80% of the page height, so a 500 px page gives a 400 px thumb,
            // loaded at the page width by that height.
            lp.height = (int) (layout.getLayoutParams().height * 0.8f);
            loadMainThumb(layout, item, layout.getLayoutParams().width, lp.height);
        }
    }


    private void loadMainThumb(ItemView layout, FeedItem item, int width, int height) {
        if (item != null) {
            int radius = DensityUtils.dpToPx(layout.getContext(), 4);
            // Clears any earlier bitmap before the asynchronous load starts.
            layout.getMainThumbView().setImageBitmap(null);
            layout.getNameTextView().setTextColor(item.getTextColor());
            layout.setItemBgColor(item.getBackgroundColor());
            // 20% of the page width for the secondary thumb, so a 1000 px page gives 200 px.
            secondaryThumbSize = (int) (width * 0.2f);
            // No image is requested when the URL is null or empty or either size is not positive,
            // as with a container that reports 0 before layout.
            if (item.getMainImageUrl() != null && !item.getMainImageUrl().equals("") && width > 0 && height > 0) {
                if (centerCrop) {
                    ImageLoader.getImageLoader(layout.getContext()).load(item.getMainImageUrl()).transform(new RoundedTransformation(radius, 0)).resize(width, height).centerCrop().into(layout.getMainThumbView());
                } else {
                    ImageLoader.getImageLoader(layout.getContext()).load(item.getMainImageUrl()).transform(new RoundedTransformation(radius, 0)).resize(width, height).into(layout.getMainThumbView());
                }
                layout.bindMainThumb(item, width, height, radius);
            }
        }
    }

    private void loadSecondaryThumb(ItemView layout, FeedItem item) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getSecondaryThumbView().getLayoutParams();
        // A square secondary thumb: at size 200 the right margin is 44 and the bottom margin is
        // -100, so it extends half its height past the bottom edge of its slot.
        lp.height = secondaryThumbSize;
        lp.width = secondaryThumbSize;
        lp.rightMargin = (int) (secondaryThumbSize * 0.22);
        lp.bottomMargin = (int) (secondaryThumbSize * 0.5) * -1;
        // No secondary image is requested for a null or empty URL, but the view is still sized.
        if (item.getSecondaryImageUrl() != null && !item.getSecondaryImageUrl().equals("")) {
            ImageLoader.getImageLoader(layout.getContext()).load(item.getSecondaryImageUrl()).into(layout.getSecondaryThumbView());
        }


    }

    public FeedItem getItem(int position) {
        // Returns null for a position past the end or a null list; a negative position still
        // reaches items.get and throws.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    public void setItemClickListener(FeedItemListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ItemView) object);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page after
        // notifyDataSetChanged, so new items and sizes always take effect.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final FeedItem details = items.get(position);


        final ItemView itemLayout = new ItemView(container.getContext());
        itemLayout.initialize();

        // Each page takes the container's current size, which is 0 by 0 if the pager has not been
        // laid out; that keeps the main image from loading.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
        // Attached even when details is null, in which case a tap reports a null item.
        itemLayout.setOnClickListener(new FeedItemClickListener(this, details, position));

        if (details != null) {
            itemLayout.getNameTextView().setText(details.getTitle());
            itemLayout.getNameTextView().setLines(1);
            configureTextView(itemLayout.getNameTextView());

            // Must run before loadSecondaryThumb, which reads the secondaryThumbSize set here.
            layoutMainThumb(itemLayout, details);

            loadSecondaryThumb(itemLayout, details);
        }

        container.addView(itemLayout);

        // Uses the same BannerThumbnailNumber_ prefix as the banner adapter, so the first page is
        // tagged BannerThumbnailNumber_0.
        itemLayout.setTag("BannerThumbnailNumber_" + String.valueOf(position));

        return itemLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
