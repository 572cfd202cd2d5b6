/*
 * Lays out a looping carousel of feed items, with a next button at its right end, a small image
 * below that button and a spinner in the centre. The family_feed adapter holds the items and
 * builds the pages. setItems wraps it in the looping one_item_view adapter and starts the pager
 * halfway through, and the pager then moves on every 5 seconds. The constructor only creates the
 * children, so until layoutViews runs they keep the default sizes that addView gives them.
 */
package com.dorlebex.sdk.api.ui_views.one_item_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.AnimationUtils;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.family_feed.FeedPagerAdapter;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import java.util.ArrayList;

/**
 * A carousel that shows one feed item at a time and moves on by itself every few seconds, with a
 * next button (the style's nextBtnUrl) and, beside it, the style's "more items" image (animUrl).
 * The widget type and style id name the panel that holds it.
 */
public class OneItemView extends OneItemContentView {

    final String widgetType;
    final String styleId;
    final AutoScrollViewPager pager;
    /**
     * Holds the items and builds the pages; isEmpty counts this adapter's pages, not the looping
     * wrapper's.
     */
    final FeedPagerAdapter adapter = new FeedPagerAdapter(true);
    final AssetView nextButton;
    final AssetView animationView;
    private final LoadingProgressView loadingView;

    public OneItemView(Context context, String widgetType, String styleId, String nextBtnUrl, String animUrl) {
        super(context);
        this.widgetType = widgetType;
        this.styleId = styleId;
        pager = new AutoScrollViewPager(context);
        // The ids let the RelativeLayout rules in layoutViews place the button and the image
        // relative to the pager and to the button.
        pager.setId(DensityUtils.generateViewId());
        // Pages move every 5 s instead of the pager's default 10 s.
        pager.setInterval(5000);
        addView(pager);

        animationView = new AssetView(context);
        animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animationView.loadAsset(FileCache.getCachedFile(context, animUrl), (AssetView.AssetListener) null);
        addView(animationView);

        nextButton = new AssetView(context);
        nextButton.setId(DensityUtils.generateViewId());
        nextButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        nextButton.loadAsset(FileCache.getCachedFile(context, nextBtnUrl), (AssetView.AssetListener) null);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.animate(view, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The page moves only after the button's animation ends, and then one page
                        // forward in the looping adapter.
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                });
            }
        });
        addView(nextButton);

        loadingView = new LoadingProgressView(context);
        loadingView.setVisibility(GONE);
        addView(loadingView);
    }

    @Override
    public void setViewPagerItemClickListener(FeedItemListener listener) {
        adapter.setItemClickListener(listener);
    }

    /** The pager shows a card of 2 x 517 by 402 design pixels; the next button sits on its right end. */
    @Override
    public void layoutViews() {
        float scale = ScreenUtils.getScaleFactor(getContext());
        // Sizes follow the screen scale: at scale 1.5 the pager is 1551 by 603 px, the button is
        // 201 px square and the image below it is 100 px square.
        int height = (int) (402 * scale);
        int button = height / 3;
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams((int) (2 * 517 * scale), height);
        pager.setLayoutParams(pagerParams);

        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(button, button);
        nextParams.addRule(RelativeLayout.ALIGN_RIGHT, pager.getId());
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextButton.setLayoutParams(nextParams);

        RelativeLayout.LayoutParams animationParams = new RelativeLayout.LayoutParams(button / 2, button / 2);
        animationParams.addRule(RelativeLayout.ALIGN_RIGHT, pager.getId());
        animationParams.addRule(RelativeLayout.BELOW, nextButton.getId());
        animationView.setLayoutParams(animationParams);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(button, button);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
    }

    @Override
    public void startAutoScroll() {
        pager.startAutoScroll();
    }

    @Override
    public void stopAutoScroll() {
        pager.stopAutoScroll();
    }

    @Override
    public void setLoading(boolean loading) {
        // Stopping the spinner while it is hidden ends its animator, so it no longer redraws a
        // view no one sees.
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            loadingView.startLoadingAnimation();
        } else {
            loadingView.stopLoadingAnimation();
        }
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /** Shows the items from the first, looping, and starts moving on. */
    @Override
    public void setItems(ArrayList<FeedItem> items, PANEL_TYPE panelType) {
        adapter.setItems(items);
        // Each call makes a new wrapper, so the pager builds its pages again from the new items.
        pager.setAdapter(new com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter(adapter));
        // Starts halfway through the loops, at a multiple of the item count, so the first item
        // shows with room to page back: 4 items start at page 20000, which is inner page 0.
        pager.setStartPosition(items.size() * (com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter.LOOPS / 2));
        // With no items there is nothing to move to, so auto-scroll stays off; a repeat call
        // replaces the pending step rather than adding a second one.
        if (!items.isEmpty()) {
            pager.startAutoScroll();
        }
    }
}
