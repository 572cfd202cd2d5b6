/*
 * Drives the SDK's public location calls against UbeeBackend, with a new LocationDevice for each
 * test. setUp builds the device, whose constructor starts the SDK and blocks until its LOCATION
 * feature completes. tearDown closes it, which stops the service's scans and resets the SDK
 * singletons so the next test starts from scratch. Each test sets the access points the wifi scans
 * will see, asks Ubee for updates or for a single location, and steps the device until the
 * Recorder holds what is expected. It then compares the recorded locations or errors and the
 * backend's request counts.
 */
package in.ubee.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.ubee.api.Ubee;
import in.ubee.api.location.LocationDevice.Recorder;
import in.ubee.api.models.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location jobs from the app's public calls, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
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
    public void mapsLocationUpdatesComeUntilTheListenerIsRemoved() throws Exception {
        device.seeAccessPoints("00:11:22:33:44:01", -70, "00:11:22:33:44:02", -50);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocationUpdates(device.app, listener);
        // Waiting for two locations shows that updates repeat, unlike requestMapsLocation, which
        // gives one.
        device.waitFor(() -> listener.fixes.size() >= 2);
        assertEquals(350, listener.fixes.get(0).getPoint().x, 0.01);
        assertEquals("the locate answer's precision", 4.0, listener.fixes.get(0).getPrecision(), 0.01);

        Ubee.removeMapsLocationUpdates(device.app, listener);
        // Twenty steps are two seconds of the device's clock and one scan round, which lets
        // results already in flight arrive before the counts are taken.
        device.run(20);
        int fixes = listener.fixes.size();
        int locates = device.backend.count("POST /location/v2/location/locate");
        // The 150 steps span at least seven scan broadcasts, one every 20 steps, and after them
        // neither a new location nor a new locate post may appear.
        device.run(150);
        assertEquals(fixes, listener.fixes.size());
        assertEquals("the service stops scanning", locates, device.backend.count("POST /location/v2/location/locate"));
    }

    @Test
    public void stepsFromTheMotionSensorsMoveTheIndoorFix() throws Exception {
        device.seeAccessPoints("00:11:22:33:44:01", -70, "00:11:22:33:44:02", -50);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocationUpdates(device.app, listener);
        device.waitFor(() -> !listener.fixes.isEmpty());
        // With the phone still, the position stays at the wifi x of 350 through two more scan
        // rounds.
        device.run(20);
        assertEquals("standing still", 350, listener.fixes.get(listener.fixes.size() - 1).getPoint().x, 0.001);
        // Walking towards the phone's top (west), each step moves the particle filter's estimate
        // away from the wifi position.
        device.walk(true);
        // A step comes every 30 readings of 20 ms, which is 0.6 s; the test only asks for x to
        // drop below 349.9, not for a set distance.
        device.waitFor(() -> listener.fixes.get(listener.fixes.size() - 1).getPoint().x < 349.9);
        Ubee.removeMapsLocationUpdates(device.app, listener);
    }

    @Test
    public void aMapsLocationIsOneFixThenTheListenerIsDropped() throws Exception {
        device.seeAccessPoints("00:11:22:33:44:03", -60, "aa:bb:cc:dd:ee:ff", -40);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocation(device.app, listener);
        // a broadcast without its fix map reaches no listener and stops none
        LocationBroadcasts.broadcastLocation(device.app, new LocationResult(), null);
        device.waitFor(() -> !listener.fixes.isEmpty());
        // These 100 steps after the first location show that the one-shot request delivers nothing
        // more.
        device.run(100);
        assertEquals(1, listener.fixes.size());
        assertEquals(250, listener.fixes.get(0).getPoint().x, 0.01);
    }

    @Test
    public void aCoarseLocationIsOneFix() throws Exception {
        device.seeAccessPoints("00:11:22:33:44:01", -60);
        // The device reports both a scan and a GPS reading, and the asserted latitude is the GPS
        // reading's own.
        device.gpsFix(-8.0476, -34.877);
        Recorder listener = new Recorder();
        Ubee.requestLocation(device.app, listener);
        device.waitFor(() -> !listener.fixes.isEmpty());
        assertEquals(-8.0476, listener.fixes.get(0).getLatitude(), 0.0001);
    }

    @Test
    public void aRequestWithNoScanResultsEndsInItsLocationError() throws Exception {
        // Calling it with no arguments empties the list, so every scan broadcast carries no
        // results.
        device.seeAccessPoints();
        Recorder listener = new Recorder();
        Ubee.requestMapsLocation(device.app, listener);
        device.waitFor(() -> !listener.errors.isEmpty());
        assertEquals(LocationError.UNAVAILABLE, listener.errors.get(0));
        assertTrue(listener.fixes.isEmpty());
    }
}
