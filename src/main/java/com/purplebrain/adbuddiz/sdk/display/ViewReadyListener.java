/*
 * Receives the click page's loaded callback and ends the click flow: it hides the loading view,
 * reactivates the ad container and calls onCreativeReady on the displayer.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.view.View;

import com.purplebrain.adbuddiz.sdk.util.ClickPageLoader;

final class ViewReadyListener
    extends Object
    implements ClickPageLoader.AdWebViewListener
{
  final DisplayClickListener parentListener;

  ViewReadyListener(DisplayClickListener parentListener)
  {
    this.parentListener = parentListener;
  }

  @Override
  public final void onLoaded() {
    this.parentListener.displayer.loadingView.setVisibility(View.GONE);
    this.parentListener.displayer.adContainer.setActive(true);
    this.parentListener.displayer.onCreativeReady();
  }
}
