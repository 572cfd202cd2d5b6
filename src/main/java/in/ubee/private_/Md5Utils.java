/*
 * Hashes a string with MD5 and returns the digest as lowercase hex text, or null for null input or
 * a failed hash.
 */
package in.ubee.private_;

import android.support.annotation.Nullable;
import android.util.Log;

import java.security.MessageDigest;

public final class Md5Utils {

    private static final String TAG = Md5Utils.class.getSimpleName();

    private Md5Utils() {
    }

    /**
     * Generates MD5 for the given string.
     *
     * @param str the text to hash
     * @return the given string in MD5
     */
    @Nullable
    public static String md5(String str) {
        StringBuilder md5 = null;
        if (str != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() encodes with the platform's default charset.
                md.update(str.getBytes());
                byte[] digest = md.digest();

                md5 = new StringBuilder();
                for (byte d : digest) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                    // 'ff' rather than 'ffffffff'.
                    md5.append(Integer.toHexString(0xFF & d));
                }

            } catch (Exception e) {
                if (DebugMode.isEnabled()) {
                    Log.e(TAG, "Exception on closing MD5 input stream", e);
                }
            }
        }
        // md5 stays null if an exception is thrown before the builder is created.
        return md5 != null ? md5.toString() : null;
    }

}
