package com.dorlebex.sdk.api.ui_views;

/** A ContentPanelView's grid helper, which lays out the space around the panel's cards. */
public interface ContentPanelHelper {
}
