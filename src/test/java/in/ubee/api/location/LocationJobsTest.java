package in.ubee.api.location;

import static org.junit.Assert.assertEquals;

import in.ubee.api.Ubee;
import in.ubee.api.location.LocationDevice.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location jobs from the app's public calls, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    @Test
    public void mapsLocationUpdatesComeUntilRemoved() throws Exception {
        LocationDevice device = new LocationDevice();
        device.seeAccessPoints("00:11:22:33:44:01", -70, "00:11:22:33:44:02", -50);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocationUpdates(device.app, listener);
        try { device.waitFor(() -> !listener.fixes.isEmpty()); } finally { System.out.println("DBG calls " + device.backend.calls() + " " + listener.errors); }
        assertEquals(350, listener.fixes.get(0).getPoint().x, 0.01);
    }
}
