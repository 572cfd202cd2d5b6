/*
 * Follows the banner callback's pattern for a panel view. A successful status with data true calls
 * onResourcesReady, while false data, an unsuccessful status or a null response call onFailure,
 * which does nothing.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

class PanelResponseCallback implements ServerCallback<Boolean> {

    final PanelView panelView;

    PanelResponseCallback(PanelView panelViewRef) {
        panelView = panelViewRef;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResponse(ServerResponse<?> response) {
        if (response != null && response.getResponseStatus() != null) {
            if (response.getResponseStatus().isSuccessful()) {
                // A successful status with null data takes neither branch, and non-Boolean data
                // fails the cast.
                if (response.getData() != null) {
                    if ((Boolean) response.getData()) {
                        panelView.onResourcesReady();
                    } else {
                        onFailure();
                    }
                }
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }
}
