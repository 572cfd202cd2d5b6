/*
 * Supplies the banner's ViewPager with one ImageView per feed item. instantiateItem builds a 40 dp
 * square image view, picks its scale type from the centerCrop flag and attaches an
 * ItemClickListener for the item and position. When the item has a non-empty main image URL, it
 * loads that image through ImageLoader with 4 dp rounded corners. The returned ImageView is also
 * the page key, which isViewFromObject compares by identity and destroyItem removes from the
 * container.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlebex.sdk.api.picasso_related.ImageLoader;
import com.dorlebex.sdk.api.picasso_related.RoundedTransformation;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    FeedItemListener itemClickListener;
    boolean clickEnabled = true;
    private boolean centerCrop;
    private ArrayList<FeedItem> items = new ArrayList<>();

    public BannerPagerAdapter(final boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public FeedItem getItem(int position) {
        // Returns null instead of throwing when the position is past the end or the list is null;
        // a negative position still reaches items.get and throws.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    public void setItemClickListener(FeedItemListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(ArrayList<FeedItem> items) {
        // The list is stored by reference and the pager is told to refresh; a null list makes
        // getCount report 0 pages.
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final FeedItem details = items.get(position);

        final ImageView itemImage = new ImageView(container.getContext());

        if (centerCrop) {
            itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        itemImage.setDuplicateParentStateEnabled(true);

        // 40 dp converted to pixels for the current display density, so a density of 3.0 gives 120
        // px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, container.getContext().getResources().getDisplayMetrics());
        itemImage.setLayoutParams(new ViewGroup.LayoutParams(dp, dp));

        itemImage.setOnClickListener(new ItemClickListener(this, details, position));

        // An item with a null or empty main image URL still gets a clickable image view, but it
        // stays blank.
        if (details != null && details.getMainImageUrl() != null && !details.getMainImageUrl().equals("")) {
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, container.getContext()
                    .getResources().getDisplayMetrics());
            ImageLoader
                    .getImageLoader(container.getContext())
                    .load(details.getMainImageUrl())
                    .transform(new RoundedTransformation(radius, 0))
                    .into(itemImage, new BannerImageLoadCallback(this));
        }

        container.addView(itemImage);

        // The tag encodes the page position, so the third page is tagged BannerThumbnailNumber_2
        // and can be found with findViewWithTag.
        itemImage.setTag("BannerThumbnailNumber_" + String.valueOf(position));

        return itemImage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so an identity comparison is enough.
        return view == object;
    }


}
