/*
 * Checks Ubee.uploadRetailData from the public call to the backend. The listener adds "done" or
 * the exception to a list, and the device steps until one of them arrives. The posted fingerprint
 * is then read back from LocationRoutes.FINGERPRINTS. The index taken before the call points at
 * this test's post, because the list still holds posts made earlier.
 */
package in.ubee.api.location;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import in.ubee.api.Ubee;
import in.ubee.api.communication.listeners.RetailDataUploadListener;
import in.ubee.api.exception.UbeeAPIException;

import backend.ubee.LocationRoutes;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ubee.uploadRetailData: one scan round, then the fingerprint and the address are posted. */
@RunWith(RobolectricTestRunner.class)
public class RetailUploadTest {
    private LocationDevice device;

    @Before
    public void setUp() throws Exception {
        device = new LocationDevice();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void aRetailsFingerprintAndAddressArePosted() throws Exception {
        device.seeAccessPoints("00:11:22:33:44:01", -55);
        Address address = new Address(Locale.US);
        address.setCountryCode("BR");
        address.setLocality("Recife");
        // The listener writes this list and waitFor's condition reads it; a copy-on-write list
        // lets the two run on different threads.
        List<Object> results = new CopyOnWriteArrayList<>();
        int uploads = LocationRoutes.FINGERPRINTS.size();
        Ubee.uploadRetailData(device.app, "Corner Shop", address, new RetailDataUploadListener() {
            @Override
            public void onRequestFinished() {
                results.add("done");
            }

            @Override
            public void onRequestFailed(UbeeAPIException error) {
                results.add(error);
            }
        });
        device.run(5);
        // The GPS reading comes after five steps of the running request; after that the test only
        // waits for the listener.
        device.gpsFix(-8.05, -34.88);
        device.waitFor(() -> !results.isEmpty());
        assertEquals("done", results.get(0));
        // The posted JSON holds the name as retail_name, the locality as address.city, and each
        // scan result's BSSID as bid.
        JSONObject retail = new JSONObject(LocationRoutes.FINGERPRINTS.get(uploads)).getJSONObject("retail");
        assertEquals("Corner Shop", retail.getString("retail_name"));
        assertEquals("Recife", retail.getJSONObject("address").getString("city"));
        assertEquals("00:11:22:33:44:01", retail.getJSONObject("location_data").getJSONArray("scan_results").getJSONObject(0).getString("bid"));
    }
}
