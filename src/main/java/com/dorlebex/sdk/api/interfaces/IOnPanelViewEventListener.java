package com.dorlebex.sdk.api.interfaces;

/**
 * Told of a slide-in panel's state: ready (its handle shows), opened and closed.
 */
public interface IOnPanelViewEventListener {
    void onPanelReady();

    void onPanelViewExpanded();

    void onPanelViewCollapsed();
}
