package in.ubee;

import in.ubee.api.Ubee;
import in.ubee.api.location.LocationDevice;
import in.ubee.api.location.LocationDevice.Recorder;
import in.ubee.api.models.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the app's part for in.ubee's location against the stand-in backend: it starts the
 * SDK with a maps key, asks for one maps (indoor) location and one coarse location, and prints the
 * fixes. LocationDevice (src/test) plays the device and the system: it runs LocationService on the
 * SDK's intents and has Robolectric's wifi and location managers report the scans and a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {
    @Test
    public void play() throws Exception {
        LocationDevice device = new LocationDevice();
        try {
            device.seeAccessPoints("00:11:22:33:44:01", -70, "00:11:22:33:44:02", -50, "66:77:88:99:aa:bb", -40);
            System.out.println("wifi sees 00:11:22:33:44:01 (-70 dBm), 00:11:22:33:44:02 (-50 dBm), 66:77:88:99:aa:bb (-40 dBm, unknown)");

            Recorder maps = new Recorder();
            Ubee.requestMapsLocation(device.app, maps);
            device.waitFor(() -> !maps.fixes.isEmpty() || !maps.errors.isEmpty());
            print("maps location", maps);

            device.gpsFix(-8.0476, -34.877);
            System.out.println("GPS fix at -8.0476, -34.877");
            Recorder coarse = new Recorder();
            Ubee.requestLocation(device.app, coarse);
            device.waitFor(() -> !coarse.fixes.isEmpty() || !coarse.errors.isEmpty());
            print("coarse location", coarse);
        } finally {
            device.close();
        }
    }

    private static void print(String what, Recorder recorder) {
        for (Location fix : recorder.fixes) {
            System.out.println(what + ": retail " + fix.getRetailId() + ", floor " + fix.getFloor() + ", x " + fix.getX() + ", y " + fix.getY()
                    + ", precision " + fix.getPrecision() + " m, lat " + fix.getLatitude() + ", lng " + fix.getLongitude());
        }
        for (Object error : recorder.errors) {
            System.out.println(what + " error: " + error);
        }
    }
}
