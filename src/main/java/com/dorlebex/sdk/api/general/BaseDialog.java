package com.dorlebex.sdk.api.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * The base of the full-screen feed dialogs: openDialog shows it when getIsCanOpen allows, and the
 * subclasses hear of focus (onFocusChanged), of being shown (onShown) and of showing or hiding
 * (onVisibilityChanged). originalOrientation holds the activity's Configuration orientation from
 * before a dialog changed it; restoreUserOriginalOrientation requests it again.
 */
public class BaseDialog extends Dialog {

    protected Context context;
    public Activity activity;
    protected boolean isDialogOpen;
    protected int originalOrientation = Configuration.ORIENTATION_UNDEFINED;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShown(isShowing());
            }
        });
    }

    public void openDialog() {
        if (getIsCanOpen() && !isShowing()) {
            isDialogOpen = true;
            show();
            onVisibilityChanged(true);
        }
    }

    public void closeDialog() {
        isDialogOpen = false;
        if (isShowing()) {
            dismiss();
            onVisibilityChanged(false);
        }
    }

    public boolean getIsCanOpen() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onFocusChanged(hasFocus);
    }

    protected void onFocusChanged(boolean hasFocus) {
    }

    protected void onShown(boolean isShown) {
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }

    /** Requests the orientation recorded in originalOrientation, if one was. */
    protected void restoreUserOriginalOrientation() {
        if (activity == null) {
            return;
        }
        if (originalOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (originalOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
