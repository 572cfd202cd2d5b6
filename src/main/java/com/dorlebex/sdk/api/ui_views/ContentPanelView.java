/*
 * A RecyclerView panel that shows a list of FeedItems with a centered loading spinner over it. The
 * layout manager can be staggered, grid or linear, and the column count follows screen
 * orientation. The item list is owned here and refilled by setContent. The adapter is given the
 * span count, and on rotation the adapter, the layout manager and the scroll position are all
 * reapplied.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;

import java.util.ArrayList;

public class ContentPanelView extends AbstractContentPanel {

    public enum LayoutMode {
        STAGGERED, GRID, LINEAR_VERTICAL, LINEAR_HORIZONTAL;
    }

    // members
    private RecyclerView innerRecyclerView;
    /**
     * Created in setupAdapter during init and never replaced afterwards.
     */
    ContentPanelAdapter adapter;
    /**
     * Defaults to STAGGERED when the XML constructors are used. The LayoutMode constructor sets it
     * before init so that init applies it.
     */
    LayoutMode layoutMode = LayoutMode.STAGGERED;
    /**
     * This list is handed to the adapter when it is built, and setContent clears and refills it
     * rather than assigning a new list.
     */
    ArrayList<FeedItem> items = new ArrayList<FeedItem>();
    StaggeredGridLayoutManager staggeredLayoutManager;
    GridLayoutManager gridLayoutManager;
    int[] staggeredPositions = new int[3];
    int[] lastPositions = new int[3];
    /**
     * Restored in setupAdapter and onConfigurationChanged, and it stays 0 unless other code
     * changes it.
     */
    int scrollPosition = 0;

    // layout UI variables
    private LoadingProgressView loadingView;
    ContentPanelHelper gridHelper;

    public ContentPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public ContentPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentPanelView(Context context, LayoutMode layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
        init(context);
    }

    private void setupLoadingView() {
        loadingView = new LoadingProgressView(getContext());
        loadingView.setVisibility(View.GONE);
        Point dimensions = DensityUtils.getScreenSize(getContext());

        // The spinner is a square whose side is a quarter of the shorter screen side, so 1080x1920
        // gives 270 px.
        int density = (int) (Math.min(dimensions.x, dimensions.y) * 0.25f);

        LayoutParams lp = new RelativeLayout.LayoutParams(density, density);
        lp.addRule(CENTER_IN_PARENT);

        // It is added after the RecyclerView, so RelativeLayout draws it on top of the list.
        addView(loadingView, lp);
    }

    private void setupLayoutManager() {
        setLayoutManagerView(layoutMode);
    }

    private void setupRecyclerView(Context context) {
        innerRecyclerView = new RecyclerView(context);
        // Lets items draw into the padding area while they scroll.
        innerRecyclerView.setClipToPadding(false);
        innerRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(innerRecyclerView);

    }

    // Three columns in landscape, two in portrait
    private int getSpanCount(Context context) {
        int picsPerColumn = 3;

        // The tablet checks give the same counts as the phone branches, so only orientation
        // affects the result.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            if (ScreenUtils.isTablet(context))
                picsPerColumn = 3;
            else
                picsPerColumn = 3;
        else if (ScreenUtils.isTablet(context))
            picsPerColumn = 2;
        else
            picsPerColumn = 2;
        return picsPerColumn;

    }

    private void setupAdapter() {
        // The adapter gets the column count at creation, and onConfigurationChanged passes it a
        // new count after rotation.
        adapter = new ContentPanelAdapter(getContext(), items, getCurrentSpanCount());
        gridHelper = new ContentPanelHelperImpl(this, 4);
        innerRecyclerView.addOnScrollListener(new ContentPanelScrollListener(this));

        innerRecyclerView.setAdapter(adapter);

        // On a fresh view scrollPosition is 0, so this does not run.
        if (scrollPosition != 0) {
            innerRecyclerView.scrollToPosition(scrollPosition);
        }
    }

    private int getCurrentSpanCount() {
        return getSpanCount(getContext());
    }

    /**
     * The order matters. setupAdapter needs innerRecyclerView, setupLayoutManager installs its
     * manager on that same view, and the spinner goes last so it sits above the list.
     */
    public void init(Context context) {
        setupRecyclerView(context);
        setupAdapter();
        setupLayoutManager();
        setupLoadingView();
    }

    public void setContent(BannerContent content) {
        // Null content, or content with a null item list, is ignored and the current items stay on
        // screen.
        if (content != null && content.getItems() != null) {
            // The style and theme are applied before the data changes, so the rebind below uses
            // them.
            adapter.update(content.getStyle(), content.getTheme());
            items.clear();
            items.addAll(content.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnContentItemClickListener(ContentItemClickListener listener) {
        if (adapter != null)
            adapter.setOnItemClickListener(listener);
    }

    /**
     * The spinner is made visible before its animation starts, and its animation stops before it
     * is hidden.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoadingAnimation();
        } else {
            loadingView.stopLoadingAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setRoundingCorenrsValue(int value) {
    }

    public RecyclerView getInnerRecyclerView() {
        return innerRecyclerView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation can change the column count, for example from 2 in portrait to 3 in
        // landscape.
        int spanCount = getCurrentSpanCount();
        adapter.update(spanCount, newConfig.orientation);
        // Layout managers keep the span count they were built with, so a new manager is installed
        // with the new count.
        setLayoutManagerView(layoutMode);
        // Scrolls back to the stored scrollPosition, because replacing the layout manager does not
        // keep the old scroll offset.
        innerRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * It builds a new layout manager on each call. Only the STAGGERED and GRID cases store theirs
     * in a field, and other modes leave those fields holding the earlier managers.
     */
    public void setLayoutManagerView(LayoutMode mode) {
        this.layoutMode = mode;

        switch (mode) {
            case STAGGERED:
                staggeredLayoutManager = new StaggeredGridLayoutManager(getCurrentSpanCount(), StaggeredGridLayoutManager.VERTICAL);
                innerRecyclerView.setLayoutManager(staggeredLayoutManager);
                break;
            case GRID:
                gridLayoutManager = new GridLayoutManager(getContext(), getCurrentSpanCount());
                innerRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            // The linear modes ignore the span count.
            case LINEAR_HORIZONTAL:
                LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                innerRecyclerView.setLayoutManager(layoutManagerHorizontal);
                break;
            case LINEAR_VERTICAL:
                LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                innerRecyclerView.setLayoutManager(layoutManagerVertical);
                break;
            default:
                break;
        }
    }
}
