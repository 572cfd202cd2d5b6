/*
 * Clamps n into [min, max]: clamp(15, 0, 10) gives 10, and if min > max the result is min.
 */
package in.ubee.private_;

public final class MathUtils {

    public static int clamp(int n, int min, int max) {
        return Math.max(min, Math.min(max, n));
    }
}
