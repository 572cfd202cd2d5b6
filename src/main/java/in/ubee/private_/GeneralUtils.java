/*
 * Static helpers for testing bit flags, merging JSON objects into one target and comparing values
 * that may be null; the class keeps no state and cannot be instantiated.
 */
package in.ubee.private_;

import in.ubee.models.exceptions.InvalidMappingException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeneralUtils {

    private static final String TAG = LogTags.tag(GeneralUtils.class);

    private GeneralUtils() {
        // Hidden Constructor
    }

    public static boolean hasFlag(int flags, int flag) {
        // True when the two masks share any bit: flags 0b101 with flag 0b100 gives true, with
        // 0b010 gives false, and a flag of 0 is always false.
        return (flags & flag) != 0;
    }

    public static void merge(JSONObject target, JSONObject... others) throws InvalidMappingException {
        // Sources are copied in argument order and null ones are skipped, so a key in several
        // sources ends with the last source's value.
        for (final JSONObject other : others) {
            if (other == null) continue;
            Iterator<String> iterator = other.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    target.put(key, other.get(key));
                } catch (JSONException e) {
                    // A put that JSONObject rejects aborts the merge, and keys copied before it
                    // stay in target.
                    throw new InvalidMappingException("Invalid json mapping");
                }
            }
        }
    }

    /**
     * Compare two objects
     *
     * @return true if both are null or equal
     */
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

}
