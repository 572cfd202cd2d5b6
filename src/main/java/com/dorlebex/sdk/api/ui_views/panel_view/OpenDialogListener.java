/*
 * Opens a CustomDialog sized to half of each screen dimension when the panel button reports
 * onClose; onOpen does nothing.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.dialogs.CustomDialog;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

/**
 * A helper class to handle the custom button dialog
 */
class OpenDialogListener implements PanelButton.PanelActionListener {
    private final BasePanelView panelWidget;

    OpenDialogListener(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onOpen() {
        // do nothing
    }

    @Override
    public void onClose() {
        // Each entry is half of the value ScreenUtils reports for that flag, truncated to int; for
        // example, 1080 gives 540 and 1081 also gives 540.
        int[] size = {
                (int) (ScreenUtils.getScreenSize(panelWidget.getContext(), true) * 0.5f),
                (int) (ScreenUtils.getScreenSize(panelWidget.getContext(), false) * 0.5f)};
        CustomDialog customDialog =
                new CustomDialog(panelWidget.getContext(), size);

        customDialog.openDialog();
    }
}
