package com.dorlebex.sdk.api.interfaces;

/** Told when the parental lock dialog closes. */
public interface IOnParentalLockCloseEventListener {
    void onClose();
}
