package com.dorlebex.sdk.api.ui_views;

/** What a ContentPanelView's grid helper gives it: the space between its cards. */
public interface ContentPanelHelper {
    int getSpacing();
}
