// Stand-in for the MRAID kit (org.nexage.sourcekit.mraid), which no registry serves: an MRAIDView
// laid over the whole Activity, hidden until show(); it reports loaded, show and hide (on close(),
// or when the ad calls mraid.close()) to its listener.
package org.nexage.sourcekit.mraid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MRAIDInterstitial implements MRAIDViewListener {
    private final MRAIDView view;
    private final MRAIDInterstitialListener listener;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
            MRAIDInterstitialListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        this.listener = listener;
        view = new MRAIDView(context, baseUrl, data, supportedNativeFeatures, this, nativeFeatureListener);
        view.setVisibility(View.INVISIBLE);
        ((Activity) context).addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        listener.mraidInterstitialShow(this);
    }

    public void close() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) return;
        view.destroy();
        parent.removeView(view);
        listener.mraidInterstitialHide(this);
    }

    @Override
    public void mraidViewLoaded(MRAIDView view) {
        listener.mraidInterstitialLoaded(this);
    }

    @Override
    public void mraidViewClose(MRAIDView view) {
        close();
    }
}
