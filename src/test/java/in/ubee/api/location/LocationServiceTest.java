/*
 * Checks that LocationService stops itself once it has gone its idle time without listeners, and
 * that a request brings it back. setUp shortens that time to 15000 ms through the backend's
 * service config before the device starts. It then waits for CONFIGURABLE_MODELS to complete, so
 * the SDK has read that value. tearDown restores 120000 before closing, so later tests get the
 * longer time again.
 */
package in.ubee.api.location;

import static org.junit.Assert.assertFalse;

import in.ubee.api.Config;
import in.ubee.api.Ubee;
import in.ubee.api.location.LocationDevice.Recorder;

import backend.ubee.UbeeBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocationService as the system runs it: started by the SDK, it stops itself after its idle time without listeners. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private LocationDevice device;

    @Before
    public void setUp() throws Exception {
        UbeeBackend.start().setConfig("service", "{\"service_duration_without_listeners\":15000}");
        device = new LocationDevice();
        device.waitFor(() -> Config.Feature.CONFIGURABLE_MODELS.isCompleted());
    }

    @After
    public void tearDown() throws Exception {
        device.backend.setConfig("service", "{\"service_duration_without_listeners\":120000}");
        device.close();
    }

    @Test
    public void theServiceStopsItselfAfterItsIdleTimeAndARequestStartsItAgain() throws Exception {
        // At the device's 100 ms per step, 15000 ms takes 150 steps, well within waitFor's limit
        // of 600.
        device.waitFor(device::serviceStoppedItself);
        device.seeAccessPoints("00:11:22:33:44:01", -60);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocation(device.app, listener);
        device.run(5);
        device.gpsFix(-8.0476, -34.877);
        device.waitFor(() -> !listener.fixes.isEmpty());
        // The request started the service again, so it is no longer stopped by itself.
        assertFalse(device.serviceStoppedItself());
    }
}
