/*
 * Shows a title-less dialog whose only content is a web view loading the default privacy policy
 * page, then sizes the dialog's window to the given width and height.
 */
package com.dorlebex.sdk.api.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorlebex.sdk.api.AppConfiguration;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;

/**
 * The "About" dialog: the privacy page, at the given size.
 */
public class CustomDialog extends Dialog {

    private final int[] size;

    public CustomDialog(Context context, int[] size) {
        super(context);
        this.size = size;
    }

    public void openDialog() {
        // Android requires window features to be requested before content is set, so this line
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DorlebexWebView page = new DorlebexWebView(getContext());
        setContentView(page);
        page.loadUrl(AppConfiguration.DEFAULT_PRIVACY_POLICY_URL);
        show();
        if (getWindow() != null) {
            // size[0] is the width and size[1] the height, so size must hold at least two values.
            getWindow().setLayout(size[0], size[1]);
        }
    }
}
