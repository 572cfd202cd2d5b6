package in.ubee.api.profile;

import android.content.Context;

import in.ubee.api.ApiSettings;
import in.ubee.private_.UserDataMessage.UserData;
import in.ubee.private_.UserIdTypeMessage.UserIdType;

import java.util.Random;

/**
 * The user data that the SDK posts to user_data: the app, the device's advertising id and the SDK.
 */
public final class ProfileMessage {

    /** One id for the whole process, so the uploads of one run can be told apart. */
    private static final long SESSION_ID = new Random().nextLong();

    private final UserData message;

    private ProfileMessage(UserData message) {
        this.message = message;
    }

    /**
     * Reads the advertising id, so it must run off the main thread.
     */
    public static ProfileMessage create(Context context, String sdkVersion, int sdkCode) {
        UserData.Builder builder = UserData.newBuilder()
                .setIdType(UserIdType.ANDROID_AID)
                .setSessionId(SESSION_ID)
                .setSdkVersion(sdkVersion)
                .setSdkCode(sdkCode);
        String appId = ApiSettings.getPrimaryModel(context).getAppId();
        if (appId != null) {
            builder.setAppId(appId);
        }
        String advertisingId = UrlIntentChecker.getAdvertisingId(context);
        if (advertisingId != null) {
            builder.setAdvertisingId(advertisingId);
        }
        return new ProfileMessage(builder.build());
    }

    public UserData getMessage() {
        return message;
    }
}
