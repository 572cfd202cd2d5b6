/*
 * A panel body that holds a scrolling list of banner items and a centred loading spinner.
 * setPanelType sets the scroll axis, the list size and padding, and the hint distance for the
 * chosen side. setContentData then fills the adapter and plays a scroll hint: it jumps the list
 * forward by the offset, blocks touches and item clicks, smooth-scrolls back after one second and
 * re-enables input after one and a half seconds. The delayed steps run as ScrollStartTask and
 * ScrollFinishTask on a main-looper handler and reach back into the package-visible recyclerView
 * and adapter fields.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;

/**
 * Custom ViewGroup containing RecyclerView, which holds inner data.
 */
public class RecyclerPanelView extends RelativeLayout {


    /**
     * Package-visible so ScrollFinishTask can remove the touch blocker.
     */
    RecyclerView recyclerView;

    PanelAdapter adapter;
    /**
     * Null until setPanelType is called, including when initRecycler creates the adapter.
     */
    private PANEL_TYPE panelType;
    /**
     * Hint distance along the scroll axis, computed in setPanelType.
     */
    private int scrollOffset;
    private LoadingProgressView loadingView;
    /**
     * Created lazily by getMyHandlerInstance.
     */
    private DensityUtils.LooperHandler handler;

    public RecyclerPanelView(Context c) {
        super(c);
        init();
    }

    private void init() {
        // The recycler is added before the loading view, so the spinner is drawn above the list.
        initRecycler();
        initLoadingView();
    }

    private void initLoadingView() {
        loadingView = new LoadingProgressView(getContext());
        loadingView.setVisibility(GONE);
        Point screenSize = DensityUtils.getScreenSize(getContext());
        int minsize = Math.min(screenSize.x, screenSize.y);
        // The spinner is 12% of the shorter screen side, e.g. (int)(1080 * 0.12) = 129 pixels on a
        // 1080 by 1920 screen.
        int size = (int) (minsize * 0.12f);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(size,
                size);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(loadingView, loadingParams);
    }

    private void layoutRecycler() {
        float scale = ScreenUtils.getScaleFactor(getContext());
        // Base sizes are multiplied by the screen scale factor; vertical panels use the scaled
        // width and horizontal ones the scaled height.
        int fixedWidth = (int) (517f * scale);
        int fixedHeight = (int) (402f * scale);
        int padding = DensityUtils.dpToPx(getContext(), 3);

        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Side panels (LEFT, RIGHT) scroll vertically and top or bottom panels scroll
        // horizontally; e.g. with scale 1 and a 6 pixel padding, a LEFT panel is 6 * 4 + 517 = 541
        // pixels wide.
        switch (panelType) {
            case LEFT:
                recyclerParams.width = (padding * 4) + fixedWidth;
                recyclerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setPadding(padding, padding, 0, padding);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
            case TOP:
                recyclerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerParams.height = fixedHeight + (padding * 3);
                recyclerView.setPadding(padding, padding, padding, 0);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                break;
            case RIGHT:
                recyclerParams.width = (padding * 4) + fixedWidth;
                recyclerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setPadding(0, padding, padding, padding);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                break;
            case BOTTOM:
                recyclerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerParams.height = fixedHeight + (padding * 3);
                recyclerView.setPadding(0, padding, padding, padding);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                break;
        }
        recyclerView.setLayoutParams(recyclerParams);
        // A new layout manager replaces the horizontal one set in initRecycler, so the orientation
        // follows the panel type.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void scrollToOffset() {
        // With no panel type there is no axis, so nothing scrolls.
        if (panelType != null) {
            switch (panelType) {
                case LEFT:
                    // scrollBy jumps at once without animation; smoothScrollStep later animates
                    // the same distance back.
                    recyclerView.scrollBy(0, scrollOffset);
                    break;
                case TOP:
                    recyclerView.scrollBy(scrollOffset, 0);
                    break;
                case RIGHT:
                    recyclerView.scrollBy(0, scrollOffset);
                    break;
                case BOTTOM:
                    recyclerView.scrollBy(scrollOffset, 0);
                    break;
            }
        }
    }

    final void smoothScrollStep() {
        if (panelType != null) {
            switch (panelType) {
                case LEFT:
                    // The negative offset undoes the jump made by scrollToOffset, this time
                    // animated.
                    recyclerView.smoothScrollBy(0, -scrollOffset);
                    break;
                case TOP:
                    recyclerView.smoothScrollBy(-scrollOffset, 0);
                    break;
                case RIGHT:
                    recyclerView.smoothScrollBy(0, -scrollOffset);
                    break;
                case BOTTOM:
                    recyclerView.smoothScrollBy(-scrollOffset, 0);
                    break;
            }
        }
    }

    private DensityUtils.LooperHandler getMyHandlerInstance() {
        // Built once on the main looper, so posted tasks run on the UI thread whichever thread
        // calls setContentData.
        if (handler == null) {
            handler = new MainThreadHandler(this, Looper.getMainLooper());
        }
        return handler;
    }


    public void initRecycler() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        // Turning off clipToPadding lets items draw into the padding that layoutRecycler sets.
        recyclerView.setClipToPadding(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // panelType is still null here when this runs from the constructor; setPanelType passes
        // the real type to the adapter later.
        adapter = new PanelAdapter(getContext(), panelType);
        recyclerView.setAdapter(adapter);
        RelativeLayout.LayoutParams rcvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(recyclerView, rcvParams);
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(VISIBLE);
            // The view is shown before the animation starts, and in the other branch the animation
            // stops before the view is hidden.
            loadingView.startLoadingAnimation();
        } else {
            loadingView.stopLoadingAnimation();
            loadingView.setVisibility(GONE);
        }
    }

    public void resetAdapter() {
        adapter.clearItems();
    }

    public void setContentData(BannerContent data) {
        adapter.updateItems(data);
        // Clicks stay off until ScrollFinishTask turns them back on.
        adapter.setClickEnabled(false);

        // Block touches while the initial scroll hint plays
        recyclerView.setOnTouchListener(new RecyclerTouchBlocker(this));
        // The list jumps ahead now so that ScrollStartTask can glide it back into place.
        scrollToOffset();
        // Both delays count from this call, so the glide back starts at 1000 ms and input returns
        // at 1500 ms, 500 ms later.
        getMyHandlerInstance().postDelayed(new ScrollStartTask(this), 1000);
        getMyHandlerInstance().postDelayed(new ScrollFinishTask(this), 1500);
    }

    public void setPanelType(PANEL_TYPE panelType) {
        this.panelType = panelType;
        adapter.setPanelType(this.panelType);
        // The flag passed to getScrollOffset is true for the horizontally scrolling types TOP and
        // BOTTOM and false for LEFT and RIGHT.
        if (this.panelType != null) {
            switch (this.panelType) {
                case LEFT:
                    this.scrollOffset = ScreenUtils.getScrollOffset(getContext(), false);
                    break;
                case TOP:
                    this.scrollOffset = ScreenUtils.getScrollOffset(getContext(), true);
                    break;
                case RIGHT:
                    this.scrollOffset = ScreenUtils.getScrollOffset(getContext(), false);
                    break;
                case BOTTOM:
                    this.scrollOffset = ScreenUtils.getScrollOffset(getContext(), true);
                    break;
            }
        }
        // The layout is rebuilt on every type change, after the field is stored, because
        // layoutRecycler switches on it.
        layoutRecycler();
    }


    public void setPanelViewListener(PanelItemListener listener) {
        // Nothing is kept here; the listener goes straight to the adapter.
        adapter.setClickListener(listener);
    }
}
