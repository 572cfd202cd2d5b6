package com.dradero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Plays the game's main thread for the examples: runs its looper until a condition holds. */
public final class MainLooper {
  private MainLooper() {}

  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    if (!condition.getAsBoolean()) {
      throw new AssertionError("timed out");
    }
  }
}
