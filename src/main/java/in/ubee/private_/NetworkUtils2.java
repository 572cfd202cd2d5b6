package in.ubee.private_;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils2 {
    /**
     * Tells whether the network is available or not.
     *
     * @param context Application context
     * @return true if the network is available or not
     */
    public static boolean isNetworkAvailable(Context context) {
        Preconditions.checkNotNull(context, "Context");
        NetworkInfo info = getActiveNetworkInfo(context);
        // Counts a connection that is still being set up as available.
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Tells whether the wifi network is connected or not.
     *
     * @param context Application context
     * @return true if the wifi network is connected or not
     */
    public static boolean isWifiConnected(Context context) {
        Preconditions.checkNotNull(context, "Context");
        NetworkInfo info = getActiveNetworkInfo(context);
        // Needs the active network itself to be Wi-Fi; a Wi-Fi link that is not the active network
        // returns false.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnectedOrConnecting());
    }

    /**
     * Gets the active network information.
     *
     * @param context Application context
     * @return Network info object for the current connection or null if not available
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        Preconditions.checkNotNull(context, "Context");
        ConnectivityManager connectivityMngr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network; callers treat null as offline.
        return connectivityMngr.getActiveNetworkInfo();
    }


    /**
     * <p>Throws if the network is unavailable</p>
     * @param context current application context
     * @throws NetworkException
     */
    public static void checkNetworkOrThrow(Context context) throws NetworkException {
        Preconditions.checkNotNull(context, "Context");
        if (!isNetworkAvailable(context)) {
            // Thrown when isNetworkAvailable returns false, which includes the "connecting" case
            // being absent.
            throw new NetworkException();
        }
    }
}
