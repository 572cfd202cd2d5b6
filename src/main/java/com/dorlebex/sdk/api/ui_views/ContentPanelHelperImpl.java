package com.dorlebex.sdk.api.ui_views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlebex.sdk.api.general.utils.DensityUtils;

/** Keeps the given dp of space around the panel's grid, on top of the cards' own margins. */
public class ContentPanelHelperImpl implements ContentPanelHelper {

    private final int spacing;

    public ContentPanelHelperImpl(ContentPanelView panel, int spacingDp) {
        spacing = DensityUtils.dpToPx(panel.getContext(), spacingDp);
        panel.getInnerRecyclerView().setPadding(spacing, spacing, spacing, spacing);
    }

    @Override
    public int getSpacing() {
        return spacing;
    }
}
