package in.ubee.private_;

/**
 * One access point seen in a wifi scan, as the crowdsourcing log records it.
 */
public interface WifiRecordSource {

    String getMacAddress();

    String getSsid();

    String getCapabilities();

    int getSignalLevel();

    int getLevel();
}
