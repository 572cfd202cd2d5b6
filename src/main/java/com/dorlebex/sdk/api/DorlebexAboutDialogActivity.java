/*
 * Shows a full-screen web page with a small cross that closes the activity. The URL comes from the
 * ABOUT_URL entry of the Bundle extra stored under BANNER_DATA_ID. With no bundle or no entry, it
 * falls back to DEFAULT_PRIVACY_POLICY_URL.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.ui_views.custom_drawables.CrossDrawable;

/**
 * "About": the page of the ABOUT_URL that a widget hands over in its Bundle (BANNER_DATA_ID), with
 * a cross that closes it.
 */
public class DorlebexAboutDialogActivity extends Activity {

    DorlebexWebView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra(BannerProperties.BANNER_DATA_ID);
        String url = data == null ? null : data.getString(BannerProperties.ABOUT_URL);
        if (url == null) {
            url = AppConfiguration.DEFAULT_PRIVACY_POLICY_URL;
        }
        FrameLayout root = new FrameLayout(this);
        page = new DorlebexWebView(this);
        root.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // 32 dp converted to pixels. The same size sets the cross drawable's bounds and the close
        // view's layout, so the drawable fills the view.
        int size = DensityUtils.dpToPx(this, 32);
        CrossDrawable cross = new CrossDrawable(this, Color.parseColor("#04a0e1"));
        cross.setBounds(0, 0, size, size);
        ImageView close = new ImageView(this);
        close.setImageDrawable(cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Added after the web view, so the FrameLayout draws it on top. Gravity.END with no
        // vertical gravity places it in the top corner on the end side.
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(size, size, android.view.Gravity.END);
        root.addView(close, closeLp);
        setContentView(root);
        page.loadUrl(url);
    }
}
