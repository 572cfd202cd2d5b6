/*
 * Holds three independent process-wide switches, all false at start. Each setter just overwrites
 * its own flag, with no synchronization and no link between the flags, and the class has no
 * instance members.
 */
package in.ubee.private_;

public abstract class DebugMode {

    private static boolean enabled = false;

    private static boolean active = false;

    private static boolean visible = false;

    public static boolean isVisible() {
        return visible;
    }

    public static void setVisible(boolean visible) {
        DebugMode.visible = visible;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugMode.enabled = enabled;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        DebugMode.active = active;
    }

}
