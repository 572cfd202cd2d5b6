/*
 * Keeps at most one LocationFix per provider: adding a fix replaces any earlier fix with the same
 * provider, and a lookup with no stored fix returns null.
 */
package in.ubee.api.models;

import java.io.Serializable;
import java.util.HashMap;

public class FixMap implements Serializable {

    private final HashMap<LocationFix.Provider, LocationFix> fixes = new HashMap<LocationFix.Provider, LocationFix>();

    public void addFix(LocationFix fix) {
        fixes.put(fix.getProvider(), fix);
    }

    public LocationFix getFix(LocationFix.Provider provider) {
        return fixes.get(provider);
    }

}
