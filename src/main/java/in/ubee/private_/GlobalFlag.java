/*
 * One process-wide boolean, false until setEnabled changes it, with no synchronization.
 */
package in.ubee.private_;

public final class GlobalFlag {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        GlobalFlag.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
