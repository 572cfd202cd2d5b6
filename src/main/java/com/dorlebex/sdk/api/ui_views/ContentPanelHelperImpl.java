package com.dorlebex.sdk.api.ui_views;


import com.dorlebex.sdk.api.general.utils.DensityUtils;

/** Keeps the given dp of space around the panel's grid, on top of the cards' own margins. */
public class ContentPanelHelperImpl implements ContentPanelHelper {

    public ContentPanelHelperImpl(ContentPanelView panel, int spacingDp) {
        int spacing = DensityUtils.dpToPx(panel.getContext(), spacingDp);
        panel.getInnerRecyclerView().setPadding(spacing, spacing, spacing, spacing);
    }
}
