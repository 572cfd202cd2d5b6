/*
 * Turns the server's resource-download result into a banner signal. A successful status with data
 * true calls onResourcesReady, while false data, an unsuccessful status or a null response go to
 * onFailure, which does nothing.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

@SuppressWarnings("FieldCanBeLocal")
class BannerResponseCallback implements ServerCallback<Boolean> {

    final DorlebexBanner banner;

    BannerResponseCallback(DorlebexBanner bannerRef) {
        banner = bannerRef;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResponse(ServerResponse<?> response) {
        if (response != null && response.getResponseStatus() != null) {
            if (response.getResponseStatus().isSuccessful()) {
                // A successful status with null data matches neither branch. The data is expected
                // to be a Boolean, and any other type fails the cast.
                if (response.getData() != null) {
                    if ((Boolean) response.getData()) {
                        banner.onResourcesReady();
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
