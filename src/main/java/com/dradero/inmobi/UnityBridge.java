/*
 * Static entry points for setting up the InMobi SDK and creating ads, all bound to Unity's current
 * activity. init runs SDK setup on the UI thread, the setters map plain ints to SDK enums by
 * ordinal, and the factories wrap a caller's IUnityAdListener for a banner or interstitial.
 */
package com.dradero.inmobi;

import android.app.Activity;
import android.location.Location;

import com.inmobi.sdk.InMobiSdk;
import com.dradero.inmobi.banner.Banner;
import com.dradero.inmobi.interstitial.Interstitial;
import com.dradero.inmobi.interstitial.InterstitialAdListenerBridge;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    public static void init(final String accountId) {
        final Activity current = UnityPlayer.currentActivity;
        // SDK init and location setup run together in one UI-thread task, so setLocation always
        // follows init; this method returns before either runs.
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.init(current, accountId);

                Location location = Utils.getLastKnownLocation(current);
                if (location != null) {
                    InMobiSdk.setLocation(location);
                }
            }
        });
    }

    public static String getVersion() {
        return InMobiSdk.getVersion();
    }

    public static void setLogLevel(int logLevel) {
        // The int is the enum's ordinal, e.g. 0 picks the first LogLevel; a value out of range
        // throws ArrayIndexOutOfBoundsException, and the same holds for age group and gender.
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.values()[logLevel]);
    }

    public static void setAgeGroup(int ageGroup) {
        InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.values()[ageGroup]);
    }

    public static void setGender(int gender) {
        InMobiSdk.setGender(InMobiSdk.Gender.values()[gender]);
    }

    public static Banner createBanner(long placementId, boolean top, int width, int height, int refreshIntervalSeconds, IUnityAdListener cb) {
        Activity current = UnityPlayer.currentActivity;
        return new Banner(current, placementId, refreshIntervalSeconds, top, width, height, cb);
    }

    public static Interstitial createInterstitial(long placementId, IUnityAdListener cb) {
        Activity current = UnityPlayer.currentActivity;
        return new Interstitial(current, placementId, new InterstitialAdListenerBridge(cb));
    }
}
