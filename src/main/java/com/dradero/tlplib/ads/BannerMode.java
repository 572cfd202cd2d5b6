package com.dradero.tlplib.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * How a banner is sized on the screen.
 */
public abstract class BannerMode {
  abstract FrameLayout.LayoutParams layoutParams(Context context, int gravity);

  /**
   * A banner of a fixed size in dp.
   */
  public static class FixedSize extends BannerMode {
    public final int width, height;

    public FixedSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    FrameLayout.LayoutParams layoutParams(Context context, int gravity) {
      float density = context.getResources().getDisplayMetrics().density;
      return new FrameLayout.LayoutParams(
        Math.round(width * density), Math.round(height * density), gravity
      );
    }
  }
}
