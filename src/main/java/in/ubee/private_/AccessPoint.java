/*
 * Wraps one Wi-Fi access point as a MAC packed into a long plus a signal level, and converts it to
 * and from scan records and protobuf messages. The nested MacAddress helper turns the text form
 * "AA:BB:CC:DD:EE:FF" into the packed long and back. Ordering, equality and hashing all use only
 * the MAC, so two readings of the same access point with different levels count as equal.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;

import in.ubee.private_.CrowdSourcingMessages.WifiScanApProto;

/**
 * Uses the raw Comparable, so compareTo casts its argument and throws ClassCastException for
 * anything that is not an AccessPoint.
 */
public class AccessPoint implements Comparable{

    /**
     * The first octet of the text form sits in the most significant of the low 48 bits, as
     * MacAddress.parse builds it.
     */
    private final long mac;
    private final int level;

    public AccessPoint(long mac, int level) {
        this.mac = mac;
        this.level = level;
    }

    /**
     * Parses the text MAC with MacAddress.parse, so malformed hex digits become zero nibbles
     * rather than an error.
     */
    public AccessPoint(String formattedMac, int level) {
        this.mac = MacAddress.parse(formattedMac);
        this.level = level;
    }

    public static AccessPoint fromRecord(WifiRecordSource record) {
        return new AccessPoint(record.getMacAddress(), record.getLevel());
    }

    public static AccessPoint fromProto(WifiScanApProto proto) {
        return new AccessPoint(proto.getMac(), proto.getLevel());
    }

    public WifiScanApProto toProto() {
        return WifiScanApProto.newBuilder()
                .setMac(mac)
                .setLevel(level)
                .build();
    }

    /**
     * Returns -1, 0 or 1 from the sign of the difference. For 48-bit values from parse the
     * subtraction stays in range, so the order is ascending numeric MAC.
     */
    public int compareByMac(@NonNull AccessPoint other) {
        return Long.signum(this.mac - other.mac);
    }

    @Override
    public int compareTo(Object other) {
        return compareByMac((AccessPoint) other);
    }

    @Override
    public String toString() {
        return MacAddress.format(mac) + " (" + level + ")";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Folds the high 32 bits onto the low 32 and adds 31. The level is left out, which keeps
        // hashCode consistent with equals.
        return (int) (this.mac ^ (this.mac  >>> 32)) + prime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof AccessPoint)) return false;
        AccessPoint other = (AccessPoint) obj;
        // Equal exactly when the MACs match; the level is ignored.
        return Long.signum(this.mac - other.mac) == 0;
    }

    public static class MacAddress {
        public static String format(long rawMac) {
            StringBuilder formattedMac = new StringBuilder();
            // Walks the octets from most to least significant. For 0xAABBCCDDEEFF, i=5 shifts by
            // 40 and gives "AA", and so on down to "FF", with ':' added after every octet but the
            // last.
            for (int i = 5 ; i >= 0 ; --i) {
                formattedMac
                        .append(String.format("%02X", (rawMac >> i * 8) & 0xFF));
                if (i != 0) {
                    formattedMac.append(':');
                }
            }
            return formattedMac.toString();
        }

        public static long parse(String formattedMac) {
            long rawMac = 0;
            // Reads the two hex digits at positions i*3 and i*3+1, skipping each separator, so it
            // expects the 17-character colon form. Strings shorter than six characters give 0.
            if (formattedMac.length() >= 6) {
                for (int i = 0 ; i < 6 ; ++i) {
                    rawMac = (rawMac << 8) |
                            (hexPair(formattedMac.charAt(i * 3),
                                    formattedMac.charAt(i * 3 + 1)) & 0xFF);
                }
            }
            return rawMac;
        }

        private static byte hexPair(char c1, char c2) {
            return (byte) (hexValue(c1) << 4 | hexValue(c2));
        }

        /**
         * Any character that is not a hex digit counts as 0.
         */
        private static byte hexValue(char c) {
            if ('0' <= c && c <= '9') {
                return (byte) (c - '0');
            } else if ('a' <= c && c <= 'f') {
                return (byte) (c - 'a' + 10);
            } else if ('A' <= c && c <= 'F') {
                return (byte) (c - 'A' + 10);
            } else {
                return 0;
            }
        }
    }
}
