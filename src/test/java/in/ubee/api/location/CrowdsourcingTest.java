package in.ubee.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import in.ubee.api.Ubee;
import in.ubee.api.location.LocationDevice.Recorder;
import in.ubee.private_.CacheDirs;
import in.ubee.private_.CrowdSourcingMessages;

import backend.ubee.LocationRoutes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** Crowdsourcing: results that ask for it start a session that logs the scans; uploads keep files until they succeed. */
@RunWith(RobolectricTestRunner.class)
public class CrowdsourcingTest {
    private LocationDevice device;

    @Before
    public void setUp() throws Exception {
        device = new LocationDevice();
    }

    @After
    public void tearDown() throws Exception {
        LocationRoutes.needsCrowdsourcing = false;
        device.close();
    }

    @Test
    public void aResultThatNeedsCrowdsourcingStartsASessionThatLogsTheWifiScansAndTheSteps() throws Exception {
        LocationRoutes.needsCrowdsourcing = true;
        device.seeAccessPoints("00:11:22:33:44:01", -70, "00:11:22:33:44:02", -50);
        Recorder listener = new Recorder();
        Ubee.requestMapsLocationUpdates(device.app, listener);
        device.waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        // Steps between the scans: each scan anchors a segment of the step trace (the stand-in
        // config keeps traces of 8 segments or more).
        device.walk(true);
        device.run(200);
        Ubee.removeMapsLocationUpdates(device.app, listener);
        device.close();
        File wifiLogs = new File(CacheDirs.CacheSubdirs.getWifiCacheDir(device.app), "mall-1");
        assertTrue("the session's wifi records are logged", new File(wifiLogs, "csLog1.proto").length() > 0);
        File stepLogs = new File(new File(CacheDirs.CacheSubdirs.getLogsCacheDir(device.app), "mall-1"), "csLog1.proto");
        try (InputStream in = new FileInputStream(stepLogs)) {
            int steps = 0;
            for (CrowdSourcingMessages.FootprintProto footprint : CrowdSourcingMessages.CSLogProto.parseFrom(in).getSegmentsList().get(0).getFootprintsList()) {
                steps += footprint.getStepInfosList().size();
            }
            assertTrue("the trace's footprints hold the steps", steps > 0);
        }
    }

    @Test
    public void aFailedUploadKeepsTheLogFiles() throws Exception {
        File session = new File(CacheDirs.CacheSubdirs.getLogsCacheDir(device.app), "mall-1");
        session.mkdirs();
        File log = new File(session, "csLog1.proto");
        Files.write(log.toPath(), new byte[] {10, 0});
        log.setLastModified(System.currentTimeMillis() - 3600000);
        int uploads = LocationRoutes.LOGS.size();
        device.seeAccessPoints("00:11:22:33:44:01", -70);
        Ubee.requestMapsLocation(device.app, new Recorder());
        device.run(100);
        // The upload is tried when the engine starts, but the log store's values are hidden
        // (AesCipher's key is a placeholder): it fails before posting, and the files stay.
        assertTrue(log.exists());
        assertEquals(uploads, LocationRoutes.LOGS.size());
    }
}
