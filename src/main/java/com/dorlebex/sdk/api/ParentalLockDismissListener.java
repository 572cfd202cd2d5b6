/*
 * Reloads the host dialog's parental-lock image whenever the lock dialog is dismissed, reaching
 * the host through the animation listener and its click listener.
 */
package com.dorlebex.sdk.api;

import android.content.DialogInterface;

class ParentalLockDismissListener implements DialogInterface.OnDismissListener
{

    final ParentalLockAnimationListener parent;

    ParentalLockDismissListener(ParentalLockAnimationListener parentallockanimationlistener)
    {
        parent = parentallockanimationlistener;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        parent.parent.host.loadParentalLockImage();
    }
}
