/*
 * Reverse-geocodes a coordinate with the platform Geocoder and returns one address whose region
 * fields are as complete as the result list allows. The first address is taken as a base, and gaps
 * in it are filled from later results until country code, admin area, sub-admin area, locality and
 * sub-locality are all non-empty.
 */
package in.ubee.private_;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class Geocoding {

    private static final String TAG = LogTags.tag(Geocoding.class);

    private Geocoding() {}

    /**
     * Returns null when context is null, when the geocoder throws, or when it returns null or an
     * empty list.
     */
    @Nullable public static Address reverseGeocode(Context context, double latitude, double longitude) {
        Address address = null;

        if(context != null) {
            Context appContext = context.getApplicationContext();

            // get addresses from the platform geocoder
            List<Address> addresses = null;
            // Asks for up to 10 English-language candidates. An IOException or
            // NullPointerException from the geocoder is swallowed and leaves addresses null.
            try {
                Geocoder geo = new Geocoder(appContext, Locale.ENGLISH);
                addresses = geo.getFromLocation(latitude, longitude, 10);
            } catch(NullPointerException | IOException e) {}

            if(addresses != null) {
                // if partial addresses are found, merge them into a full result
                Address previous = null;
                // The loop update sets previous to address after every pass, and address is reset
                // to previous whenever previous exists. So previous stays the first Address, and
                // each later one only fills its null fields. The returned Address objects are
                // changed in place.
                for (Iterator<Address> it = addresses.iterator(); it.hasNext(); previous = address) {
                    address = it.next();
                    if (previous != null) {
                        if(previous.getCountryCode() == null) {
                            previous.setCountryCode(address.getCountryCode());
                        }
                        if(previous.getAdminArea() == null) {
                            previous.setAdminArea(address.getAdminArea());
                        }
                        if(previous.getSubAdminArea() == null) {
                            previous.setSubAdminArea(address.getSubAdminArea());
                        }
                        if(previous.getLocality() == null) {
                            previous.setLocality(address.getLocality());
                        }
                        if(previous.getSubLocality() == null) {
                            previous.setSubLocality(address.getSubLocality());
                        }
                        // Continues the loop with the merged base, so the completeness check below
                        // tests the accumulated address.
                        address = previous;
                    }
                    // Stops once all five fields are non-empty. If the list runs out first, the
                    // partly merged base is returned.
                    if (address != null && Preconditions.allNotEmpty(
                            address.getCountryCode(),
                            address.getAdminArea(),
                            address.getSubAdminArea(),
                            address.getLocality(),
                            address.getSubLocality()
                    )) {
                        break;
                    }
                }
            }
        }

        // May be null or incomplete; callers must check each field.
        return address;
    }
}
