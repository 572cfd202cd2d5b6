package com.dorlebex.sdk.api.ui_views.parental_lock;

import android.content.Context;
import android.content.DialogInterface;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.interfaces.IOnParentalLockCloseEventListener;

/**
 * The family feed's lock: the PIN dialog (DialogView) at half the screen, which sets the PIN when
 * none is stored and clears it on the right one. The listener hears when it closes, and at once
 * when no dialog can be shown.
 */
public class ParentalLockDialog {

    private final Context context;
    private final IOnParentalLockCloseEventListener listener;
    private String styleId;
    private String transactionId;

    public ParentalLockDialog(Context context, IOnParentalLockCloseEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The style and the feed transaction the lock is opened from. */
    public void set(String styleId, String transactionId) {
        this.styleId = styleId;
        this.transactionId = transactionId;
    }

    public void openDialog() {
        if (!DialogView.canShow(context)) {
            listener.onClose();
            return;
        }
        Logger.logDebug("ParentalLockDialog", "lock of style " + styleId + ", transaction " + transactionId);
        int[] size = {(int) (ScreenUtils.getScreenSize(context, true) * 0.5f),
                (int) (ScreenUtils.getScreenSize(context, false) * 0.5f)};
        DialogView dialog = new DialogView(context, false, size);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onClose();
            }
        });
        dialog.show();
    }
}
