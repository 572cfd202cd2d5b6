// Stand-in for the InMobi SDK's entry class (an outside ad SDK, not served): only the members the
// bridge calls. It keeps the settings it is given and serves no ads itself.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }
    public enum AgeGroup { BELOW_18, BETWEEN_18_AND_24, BETWEEN_25_AND_29, BETWEEN_30_AND_34, ABOVE_35 }
    public enum Gender { FEMALE, MALE }

    static String accountId;
    static Location location;
    static LogLevel logLevel = LogLevel.NONE;
    static AgeGroup ageGroup;
    static Gender gender;

    public static void init(Context context, String accountId) { InMobiSdk.accountId = accountId; }
    public static boolean isInitialized() { return accountId != null; }
    public static void setLocation(Location location) { InMobiSdk.location = location; }
    public static Location getLocation() { return location; }
    public static String getVersion() { return "stand-in-1.0"; }
    public static void setLogLevel(LogLevel level) { logLevel = level; }
    public static LogLevel getLogLevel() { return logLevel; }
    public static void setAgeGroup(AgeGroup group) { ageGroup = group; }
    public static AgeGroup getAgeGroup() { return ageGroup; }
    public static void setGender(Gender g) { gender = g; }
    public static Gender getGender() { return gender; }
}
