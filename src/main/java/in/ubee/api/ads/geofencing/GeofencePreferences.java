package in.ubee.api.ads.geofencing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to encapsulate SharedPreferences calls related to the Geofencing feature
 * <ul>
 * <li>Categories: the categories of the registered geofence listeners</li>
 * <li>Sleep Time</li>
 * </ul>
 */
public class GeofencePreferences {

    /**
     * Compares categories from previous registration (if it exists) and current registration
     * and saves only if categories differ.
     *
     * @param ctx       Context (to access SharedPreferences)
     * @param listeners List of listeners (each one must provide a category)
     * @return True if the categories have changed, False if not
     */
    @TargetApi(11)
    static boolean saveCategories(Context ctx, List<GeofenceListener> listeners) {
        Set<String> oldCategories = getPreferences(ctx).getStringSet("categories", new HashSet<String>());
        Set<String> newCategories = new HashSet<>();
        for (GeofenceListener l : listeners) {
            newCategories.add(l.getCategory());
        }

        // Set equality ignores order and duplicates, so listeners that only change order do not
        // count as a change.
        boolean isNew = !oldCategories.equals(newCategories);
        if (isNew) {
            // commit writes to disk at once, while the other setters here use apply and write in
            // the background.
            getPreferences(ctx).edit().putStringSet("categories", newCategories).commit();
        }

        return isNew;
    }

    @TargetApi(11)
    static boolean addCategory(Context ctx, GeofenceListener newListener) {
        // The set returned by SharedPreferences must not be modified in place
        Set<String> categories = new HashSet<>(getPreferences(ctx).getStringSet("categories", new HashSet<String>()));
        // Returns false when the category was already stored, but the set is still written.
        boolean hasChanged = categories.add(newListener.getCategory());
        getPreferences(ctx).edit().putStringSet("categories", categories).apply();
        return hasChanged;
    }

    @TargetApi(11)
    static void removeCategory(Context ctx, GeofenceListener newListener) {
        Set<String> categories = new HashSet<>(getPreferences(ctx).getStringSet("categories", new HashSet<String>()));
        categories.remove(newListener.getCategory());
        getPreferences(ctx).edit().putStringSet("categories", categories).apply();
    }

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences("in.ubee.api.ads.geofencing.GeofencingConfig", Context.MODE_PRIVATE);
    }

    /** Gets the saved sleep time (one hour by default) */
    static long getSleepTime(Context ctx) {
        return getPreferences(ctx).getLong("sleep_time", 3600000L);
    }

    /** Saves the sleep time */
    static void setSleepTime(Context ctx, long timeMilis) {
        getPreferences(ctx).edit().putLong("sleep_time", timeMilis).apply();
    }

}
