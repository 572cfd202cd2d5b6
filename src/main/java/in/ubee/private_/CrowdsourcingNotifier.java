/*
 * Reuses ExpiredRequestMessage's direct listener delivery but reports the CROWDSOURCING accuracy
 * type.
 */
package in.ubee.private_;

import android.os.Bundle;

public class CrowdsourcingNotifier extends ExpiredRequestMessage {
    @Override
    public LocationType getAccuracy() {
        return LocationType.CROWDSOURCING;
    }

    @Override
    public Bundle getBundle() {
        return null;
    }
}
