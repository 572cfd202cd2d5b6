/*
 * Converts strings and byte arrays to and from single-line Base64 with android.util.Base64 and the
 * default charset, plus helpers that fill a target collection from a source one.
 */
package in.ubee.private_;

import android.util.Base64;

import java.util.Collection;

public final class Base64Strings {

    public static String encode(String plain) {
        return encode(plain.getBytes());
    }

    public static String encode(byte[] plain) {
        return Base64.encodeToString(plain, Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return decode(base64.getBytes());
    }

    public static String decode(byte[] base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP));
    }

    public static <T extends Collection<String>> void encodeAll(T plains, T base64s) {
        base64s.clear();
        for (String plain : plains) {
            base64s.add(encode(plain));
        }
    }

    public static <T extends Collection<String>> void decodeAll(T base64s, T plains) {
        // The target is cleared first. A malformed entry makes decode throw
        // IllegalArgumentException, and earlier results stay in place.
        plains.clear();
        for (String base64 : base64s) {
            plains.add(decode(base64));
        }
    }

}
