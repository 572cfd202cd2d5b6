/*
 * Mutable record of one Wi-Fi sighting (MAC, SSID, capabilities, level, timestamp) that converts
 * to and from ApRecordBuilder messages. The MAC is kept packed as a long and turned into the colon
 * text form only at the message boundary, through AccessPoint.MacAddress.
 */
package in.ubee.private_;

import in.ubee.private_.AccessPointProto.ApRecordBuilder;

/**
 * The set methods let one instance be refilled instead of building a new one.
 */
public class WifiRecord {

    private long mac;
    private String ssid;
    private String capabilities;
    private int level;
    private long timestamp;

    public WifiRecord(long mac, String ssid, String capabilities, int level, long timestamp) {
        set(mac, ssid, capabilities, level, timestamp);
    }

    public WifiRecord(WifiRecordSource source, long timestamp) {
        set(source, timestamp);
    }

    /**
     * The message stores the MAC as text, which is parsed into the packed long.
     */
    public static WifiRecord fromProto(ApRecordBuilder proto) {
        long mac = AccessPoint.MacAddress.parse(proto.getMac());

        WifiRecord record = new WifiRecord(mac, proto.getSsid(), proto.getCapabilities(), proto.getLevel(), proto.getTimestamp());

        return record;
    }

    /**
     * Writes the MAC back as uppercase colon-separated hex, so a lowercase input MAC comes out
     * uppercase.
     */
    public ApRecordBuilder toProto() {
        ApRecordBuilder builder = ApRecordBuilder.newBuilder()
                .setMac(getMacString())
                .setSsid(ssid)
                .setCapabilities(capabilities)
                .setLevel(level)
                .setTimestamp(timestamp)
                .build();

        return builder;
    }

    public void set(long mac, String ssid, String capabilities, int level, long timestamp) {
        this.mac = mac;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.level = level;
        this.timestamp = timestamp;
    }

    /**
     * Parses the source's text MAC; the timestamp comes from the caller, not from the source.
     */
    public void set(WifiRecordSource source, long timestamp) {
        set(
                AccessPoint.MacAddress.parse(source.getMacAddress()),
                source.getSsid(),
                source.getCapabilities(),
                source.getSignalLevel(),
                timestamp
        );
    }

    /**
     * Always six uppercase octets, for example "00:1A:2B:3C:4D:5E".
     */
    public String getMacString() {
        return AccessPoint.MacAddress.format(mac);
    }

    public long getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return getMacString() + ": " + getSsid();
    }

}
