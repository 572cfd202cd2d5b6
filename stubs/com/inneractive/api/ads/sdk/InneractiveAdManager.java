// Stand-in for the Inneractive SDK's manager (an outside ad SDK, not served): only the members the
// bridge calls. It keeps the settings it is given and serves no ads itself.
package com.inneractive.api.ads.sdk;

import android.content.Context;

public final class InneractiveAdManager {
    static Context context;
    static int logLevel;
    static InneractiveVideoConfig videoParams;

    public static void initialize(Context c) { context = c; }
    public static boolean wasInitialized() { return context != null; }
    public static void setLogLevel(int level) { logLevel = level; }
    public static void setVideoParams(InneractiveVideoConfig config) { videoParams = config; }
    public static InneractiveVideoConfig getVideoParams() { return videoParams; }
}
