/*
 * Holds one location fix tagged with the provider that produced it, plus a timestamp, a duration
 * and two linked flags. The pinned and active setters keep the rule that a pinned fix is always
 * active: pinning turns active on, and deactivating clears the pin. Equality and hashing cover
 * provider, timestamp, label and both flags, so two fixes that differ only in duration compare
 * equal.
 */
package in.ubee.api.models;

import java.io.Serializable;

public class LocationFix implements Serializable {

    /**
     * Sources a fix can come from; FixMap uses these as keys, so it holds at most one fix per
     * value.
     */
    public enum Provider {
        WIFI,
        GPS,
        NETWORK,
        GEOCODE,
        DEAD_RECKONING,
        UBEE_LOCATION,
        UBEE_SERVICE
    }

    private Provider provider;
    private long timestamp;
    private boolean pinned;
    private String label;
    private boolean active;
    private long duration;

    public LocationFix(Provider provider) {
        setProvider(provider);
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        // Pinning forces active on; setActive(true) does not call back into setPinned because
        // active is now true, so the pair cannot loop.
        if (pinned) {
            setActive(true);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Deactivating also unpins; setPinned(false) makes no further call, so the chain ends
        // after one step.
        if (!this.active) {
            setPinned(false);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false; duration is left
        // out, matching equals.
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + (pinned ? 1231 : 1237);
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        result = prime * result + ((provider == null) ? 0 : provider.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocationFix other = (LocationFix) obj;
        if (active != other.active)
            return false;
        if (pinned != other.pinned)
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (timestamp != other.timestamp)
            return false;
        if (provider != other.provider)
            return false;
        return true;
    }

}
