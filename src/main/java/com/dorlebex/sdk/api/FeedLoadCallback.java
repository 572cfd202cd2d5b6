/*
 * Server callback for a feed load: a successful response whose data is Boolean true reloads the
 * feed config from CacheDatabase into the FeedView, copies its tag, posts INIT_FEED_BUTTON, marks
 * FeedView ready, notifies the ready listener and shows the view if showOnLoad is set. Failures
 * and false data go to onFailure, which does nothing; successful responses with null data are
 * ignored.
 */
package com.dorlebex.sdk.api;

import de.greenrobot.event.EventBus;

import com.dorlebex.sdk.api.general.FeedEvent;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

class FeedLoadCallback implements ServerCallback<Boolean>
{

    final FeedView view;

    FeedLoadCallback(FeedView feedview)
    {
        view = feedview;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onResponse(ServerResponse<?> serverresponse)
    {
        if(serverresponse == null || serverresponse.getResponseStatus() == null || !serverresponse.getResponseStatus().isSuccessful())
            onFailure();
        else
        if(serverresponse.getData() != null)
        {
            // The cast assumes the data is a Boolean, since ServerResponse<?> does not enforce it.
            if(((Boolean)serverresponse.getData()).booleanValue())
            {
                // Overwritten even when loadConfig returns null, which clears any earlier config
                // and skips the steps below.
                view.cachedFeed = CacheDatabase.getInstance(view.context).getConfigTable().loadConfig(FeedView.TAG);
                if(view.cachedFeed != null)
                {
                    view.tag = view.cachedFeed.optString(FeedView.TAG);
                    EventBus.getDefault().post(new FeedEvent(com.dorlebex.sdk.api.general.FeedEvent.FeedEventType.INIT_FEED_BUTTON));
                    // isReady is static, so it is set for the FeedView class as a whole.
                    FeedView.isReady = true;
                    if(view.readyListener != null)
                        view.readyListener.onViewReady();
                    if(view.showOnLoad)
                        view.showView();
                }
            } else
            {
                onFailure();
            }
        }
    }
}
