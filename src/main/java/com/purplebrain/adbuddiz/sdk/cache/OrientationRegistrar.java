package com.purplebrain.adbuddiz.sdk.cache;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.CrashReporter;

/**
 * Runs on the main looper. It replaces any earlier orientation listener with a new one bound to
 * the given context.
 */
final class OrientationRegistrar implements Runnable
{
    final Context context;
    final AdManager manager;

    OrientationRegistrar(final AdManager manager, final Context context) {
        super();
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            if (this.manager.orientationListener != null) {
                try {
                    this.manager.orientationListener.disable();
                }
                catch (IllegalArgumentException ex) {}
            }
            this.manager.orientationListener = this.manager.new OrientationListener(this.context);
            this.manager.orientationListener.enable();
        }
        catch (Throwable t) {
            CrashReporter.report("ABAdManager.registerOrientationEventListener", null, t);
            AdLog.error("ABAdManager.registerOrientationEventListener() Exception : ", t);
        }
    }
}
