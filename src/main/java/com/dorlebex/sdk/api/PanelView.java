package com.dorlebex.sdk.api;

/**
 * The slide-in panel the game places; its style is stored under TAG. com.dorlebex part 4 builds
 * the panel class that the style names.
 */
public class PanelView {

    public static final String TAG = "PanelView";
}
