/*
 * Reactivates the ad container once the show delay passes, swallowing any error, so a slow page
 * load does not keep the container inactive.
 */
package com.purplebrain.adbuddiz.sdk.display;

final class ShowDelayTask
    implements Runnable
{
  final DisplayClickListener parentListener;

  ShowDelayTask(DisplayClickListener parentListener)
  {
    this.parentListener = parentListener;
  }

  @Override
  public final void run() {
    try {
      this.parentListener.displayer.adContainer.setActive(true);
    }
    catch (Throwable ignored) {
    }
  }
}
