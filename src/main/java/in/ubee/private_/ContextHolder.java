/*
 * Holds the application Context for code that has no Context of its own; init sets it and
 * getContext reads it.
 */
package in.ubee.private_;

import android.content.Context;

public final class ContextHolder {

    public static Context applicationContext;

    private ContextHolder() {
    }

    /**
     * Only the first non-null context is stored, as its application context. Null input and later
     * calls leave the stored value unchanged.
     */
    public static void init(Context context) {
        if (applicationContext == null) {
            synchronized (ContextHolder.class) {
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                }
            }
        }
    }

    public static Context getContext() {
        Preconditions.checkNotNull(applicationContext, "Context");
        return applicationContext;
    }
}
