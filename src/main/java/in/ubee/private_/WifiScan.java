/*
 * Holds one Wi-Fi scan as a timestamp and an array of access points, and converts it to and from
 * the WifiScanProto message. Scans built from records are sorted by MAC; scans built from a
 * message keep the message's order.
 */
package in.ubee.private_;

import in.ubee.private_.CrowdSourcingMessages.WifiScanApProto;
import in.ubee.private_.CrowdSourcingMessages.WifiScanProto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiScan {

    private final long scanTime;
    private final AccessPoint[] accessPoints;

    public WifiScan(long scanTime, AccessPoint[] accessPoints) {
        this.scanTime = scanTime;
        this.accessPoints = accessPoints;
    }

    public static WifiScan fromRecords(List<? extends WifiRecordSource> records, long timestamp) {
        // One slot per record; an empty list gives an empty scan.
        AccessPoint[] aps = new AccessPoint[records.size()];

        int i = 0;
        for(WifiRecordSource source: records) {
            aps[i] = AccessPoint.fromRecord(source);
            i++;
        }

        // Uses AccessPoint.compareTo, so access points end up in ascending MAC order.
        Arrays.sort(aps);

        return new WifiScan(timestamp, aps);
    }

    /**
     * Does not sort, so the order of the message's entries is kept.
     */
    public static WifiScan fromProto(WifiScanProto proto) {
        AccessPoint[] aps = new AccessPoint[proto.getApsCount()];

        for(int i = 0; i < aps.length; i++) {
            aps[i] = AccessPoint.fromProto(proto.getAps(i));
        }

        return new WifiScan(proto.getTimestamp(), aps);
    }

    public WifiScanProto toProto() {
        List<WifiScanApProto> apRefList = new ArrayList<>(accessPoints.length);
        for(AccessPoint ap: accessPoints) apRefList.add(ap.toProto());
        return WifiScanProto.newBuilder()
                .setTimestamp(scanTime)
                .addAllAps(apRefList)
                .build();
    }

    @Override
    public String toString() {
        // Lists each access point on its own line as "MAC (level)".
        StringBuilder sb = new StringBuilder("WifiScan with " + accessPoints.length +
                " apps in " + scanTime + " ms:\n");
        for(AccessPoint ap: accessPoints) {
            sb.append(ap.toString()).append('\n');
        }
        return sb.toString();
    }
}
