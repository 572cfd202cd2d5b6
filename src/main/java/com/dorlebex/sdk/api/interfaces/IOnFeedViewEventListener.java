package com.dorlebex.sdk.api.interfaces;

import com.dorlebex.sdk.api.FamilyFeedParams;

/** The game's listener of a feed dialog: an item tapped, the dialog closed (X) or dismissed (back). */
public interface IOnFeedViewEventListener {
    void onItemClick(FamilyFeedParams params);

    void onClose();

    void onDismissView();
}
