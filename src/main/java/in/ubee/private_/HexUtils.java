package in.ubee.private_;

import java.util.Locale;

/**
 * Utility functions for manipulating values as hex string.
 */
public class HexUtils {
    /**
     * Converts a byte array to a lowercase hex string.
     */
    public static String toHex(byte[] value) {
        StringBuilder result = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // Integer.toHexString sign-extends negative bytes, so 0x80 yields "ffffff80"; positive
            // bytes give one or two digits.
            String hexByte = Integer.toHexString(b);
            if (hexByte.length() == 1) {
                result.append("0");
            } else if (hexByte.length() == 8) {
                // Remove leading "FF" {@link Integer#toHexString}
                hexByte = hexByte.substring(6);
            }
            result.append(hexByte);
        }
        // Digits from toHexString are already lowercase; this call leaves the output unchanged.
        return result.toString().toLowerCase(Locale.getDefault());
    }
}
