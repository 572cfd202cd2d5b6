package com.dorlebex.sdk.api.ui_views.panel_view;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;

/**
 * An helper class to handle the parental lock button clicks
 */
class ParentalLockClickListener implements PanelButton.PanelActionListener {
    /**
     * Parental lock button handler; only onClose does anything.
     */
    final BasePanelView panelWidget;

    ParentalLockClickListener(BasePanelView panelWidget) {
        this.panelWidget = panelWidget;
    }

    @Override
    public void onOpen() {
        // do nothing
    }

    /**
     * wasOpened stops a second dialog while one is showing; it is cleared on dismiss or right away
     * if the dialog cannot be shown.
     */
    @Override
    public void onClose() {
        // make sure the button doesnt get clicked twice
        if (!panelWidget.wasOpened) {
            // mark the dialog as opened
            panelWidget.wasOpened = true;

            // make sure the dialog can be shown
            if (DialogView.canShow(panelWidget.getContext())) {
                // set size
                int[] size = {
                        (int) (ScreenUtils.getScreenSize(panelWidget.getContext(), true) * 0.5f),
                        (int) (ScreenUtils.getScreenSize(panelWidget.getContext(), false) * 0.5f)};

                // The dialog is half the screen width and half the height, e.g. 1080x1920 gives
                // 540x960.
                DialogView display =
                        new DialogView(panelWidget.getContext(), false, size);

                // attach a dismiss listener
                display.setOnDismissListener(new ParentalLockDismissListener(this));
                display.setResultListener(new ParentalLockResultListener(this));
                display.show();
            } else {
                // release the flag
                panelWidget.wasOpened = false;
            }
        }
    }
}
