/*
 * Reloads the host's parental-lock image when the lock dialog reports a result, whether the result
 * flag is true or false.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.dialogs.DialogView;

class ParentalLockResultListener implements DialogView.DialogResultListener
{

    final ParentalLockAnimationListener parent;

    ParentalLockResultListener(ParentalLockAnimationListener parentallockanimationlistener)
    {
        parent = parentallockanimationlistener;
    }

    @Override
    public void onResult(boolean flag)
    {
        parent.parent.host.loadParentalLockImage();
    }
}
