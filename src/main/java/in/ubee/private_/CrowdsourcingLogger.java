package in.ubee.private_;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import in.ubee.api.ApiSettings;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationResult;
import in.ubee.api.profile.UrlIntentChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects WiFi records and samples per session and produces the final log files.
 * The CrowdsourcingLogger continues logging information until shutdown() is called;
 * uncaught exceptions are forwarded to the callback.
 * 
 */
public class CrowdsourcingLogger implements SampleListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = LogTags.tag(CrowdsourcingLogger.class);
    private Context context;
    private CrowdSourcingConfig config;

    private LogStorage primaryStore;
    private LogStorage secondaryStore;

    private String sessionId;
    private float startX;
    private float startY;

    private boolean active;

    private String profileId;
    private String apiKey;

    private Trace currentTrace;
    private double lastSampleTime;
    private long lastLocationTime;
    private long lastUploadTime;
    private LogUploader uploader;

    private boolean running;
    private boolean stopped;
    private Map<Long,WifiRecord> pendingRecords;
    private LocationEngine callback;


    /**
     * Constructor.
     */
    public CrowdsourcingLogger(Context context, LocationEngine callback) {
        initialize(context, callback);
    }


    /**
     * Initialization for shared constructor logic.
     */
    private void initialize(Context context, LocationEngine callback) {
        this.context = context;
        this.profileId = UrlIntentChecker.getDeviceHash(context);
        this.config = ConfigManager.getCrowdConfig(context);
        this.apiKey = ApiSettings.getApiKey(context);

        this.callback = callback;

        File primaryDir = CacheDirs.CacheSubdirs.getLogsCacheDir(context);
        primaryStore = new LogStorage(primaryDir);
        primaryStore.setMaxSize(config.getMaxLogStorage());
        File secondaryDir = CacheDirs.CacheSubdirs.getWifiCacheDir(context);
        secondaryStore = new LogStorage(secondaryDir);
        secondaryStore.setMaxSize(config.getMaxWifiInfoStorage());

        sessionId = null;
        // The trace starts with no session. flushTrace rebuilds it with sessionId when it writes.
        currentTrace = new Trace(sessionId);
        lastSampleTime = 0d;
        lastLocationTime = 0L;
        lastUploadTime = 0L;
        uploader = null;
        pendingRecords = new TreeMap<Long,WifiRecord>();
        active = false;

        // An upload attempt runs at construction, so files left from earlier runs can be sent
        // right away.
        maybeUpload();

        running = true;
    }


    /**
     * Clears all cached information and resets the current session.
     */
    public synchronized void clearPending() {
        running = true;
        pendingRecords.clear();
        currentTrace = new Trace(null);
    }

    /**
     * Writes all pending data to cache but does not upload any information.
     */
    public synchronized void shutdown() {
        stopped = true;
        flushPending();
        flushTrace();
        primaryStore.closeFile();
        secondaryStore.closeFile();

        // While an uploader thread is alive, finish() from that thread calls callback.finish
        // instead.
        if(!((uploader != null) && uploader.isAlive())) {
            // Uploader thread not running, finish run	
            running = false;
            callback.updateStopState();
        }
    }



    /**
     * Stores previously unknown WiFi records and adds an anchor point to the current trace.
     * 
     * @param data - incoming set of WiFi records
     */
    public synchronized void onLocationBatch(LocationData data) {
        if(stopped || !data.hasScanResults()) {
            return;
        }
        // Flush old session, if scans are too old
        if((sessionId != null) && TimeUtils.isIntervalElapsed(lastLocationTime, config.getMaxTimeWithoutRetail())) {
            // Do not associate the info to a specific retail unless it was recently seen
            startSession(null);
        }


        // Store new WiFi records
        for(WifiRecordSource record : data.getScanResults()) {
            // Fill details for new records
            WifiRecord shrunk = new WifiRecord(record, data.getIndoorTimestamp());
            // Records are keyed by MAC, so a later scan of the same MAC replaces the earlier
            // record.
            pendingRecords.put(shrunk.getMac(), shrunk);
        }

        // Write the AnchorPoint of the trace
        WifiScan scan = WifiScan.fromRecords(data.getScanResults(), data.getIndoorTimestamp());
        currentTrace.addAnchorPoint(scan);
    }

    /**
     * Updates the position of the current session.
     * 
     * @param location - updated user location
     */
    public synchronized void onLocationUpdate(LocationResult location, boolean needsCrowdsourcing) {
        // Proceed when the location names a retail, when there is no session, or when the session
        // has expired. Otherwise a result without a retail would end a live session.
        if(stopped || !(location.getRetailId() != null || sessionId == null || TimeUtils.isIntervalElapsed(lastLocationTime, config.getMaxTimeWithoutRetail()))) {
            // Do not associate the info to a specific retail unless it was recently seen
            return;
        }

        // Move to the new session
        if(!isSameSession(location.getRetailId())) {
            if(location.getLatitude() == null || location.getLongitude() == null) {
                startSession(location.getRetailId());
            }
            else {
                startSessionAt(location.getRetailId(),(float)location.getLatitude().doubleValue(),(float)location.getLongitude().doubleValue());
            }
            // active is set only when the session changes, and it decides whether flushTrace
            // writes anything.
            active = needsCrowdsourcing;
        }
        else if(location.getRetailId() != null) {
            // Just reseting the timer
            lastLocationTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Integrates new Samples into the current trace.
     *
     * @param sample to be processed
     */
    @Override
    public synchronized void onSample(Sample sample) {
        if(stopped || !sample.hasHeading()) {
            return;
        }
        // Flush old samples, if they are too old to be useful
        if(sample.getStart() - lastSampleTime > config.getMaxSecsBetweenSteps()) {
            flushTrace();
            currentTrace = new Trace(null);
        }
        
        // Flush old session, if scans are too old
        if((sessionId != null) && TimeUtils.isIntervalElapsed(lastLocationTime, config.getMaxTimeWithoutRetail())) {
            // Do not associate the info to a specific retail unless it was recently seen
            startSession(null);
        }

        currentTrace.addSample(sample);
        lastSampleTime = sample.getEnd();
    }


    public boolean isRunning() {
        return this.running;
    }

    /**
     * Forwards uncaught exceptions to the callback.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        callback.uncaughtException(thread, exception);
    }

    /**
     * Completes the upload process when done with this instance.
     */
    public synchronized void finish() {
        if(!stopped) {
            return; // shutdown will finish when available
        }
        running = false;
        callback.updateStopState();
    }

    /**
     * Switches the active session, discarding previously cached info.
     * A session will be created with a null location.
     * @param session id to set
     */
    private void startSession(String session) {
        startSessionAt(session, Float.NaN, Float.NaN);
    }

    /**
     * Switches the active session, discarding previously cached info.
     * A session will be created with a location pointed by x, y.
     * @param session id to set
     * @param x starting offset
     * @param y starting offset
     */
    private void startSessionAt(String session, float x, float y) {
        // The order matters. Pending records and the trace are written under the old session,
        // files are closed so they count as complete, and only then can maybeUpload see them.
        flushPending();
        pendingRecords.clear();
        flushTrace();
        primaryStore.closeFile();
        secondaryStore.closeFile();
        maybeUpload();
        sessionId = session;
        startX = x;
        startY = y;
        currentTrace = new Trace(null);
        if(session != null) {
            lastLocationTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Appends all pending WifiRecords to their corresponding log files.
     */
    private void flushPending() {
        if((sessionId == null) || pendingRecords.isEmpty()) {
            return;
        }
        // Move WifiRecords to the associated file
        LogStorage target = secondaryStore;
        target.appendUnsent(sessionId, pendingRecords.values());
    }

    /**
     * Appends the current trace to its corresponding log files.
     */
    private void flushTrace() {
        // Traces without a session, or in a passive session, are discarded rather than written.
        if((sessionId == null) || !active) {
            currentTrace = new Trace(null);
            return;
        }

        Trace cleanTrace = new Trace(sessionId, startX, startY);
        List<TraceSegment> segments = currentTrace.getSegments();

        double lastTimestamp = 0d; // timestamp of the last sample seen
        for(int i = 0; i < segments.size(); i++) {
            TraceSegment segment = segments.get(i);
            boolean withinStep = false;

            if(segment.isEmpty()) {
                // Find the next segment holding samples
                int nextSegment = i + 1;
                TraceSegment next;
                while(true) {
                    next = null;
                    if(nextSegment < segments.size()) {
                        next = segments.get(nextSegment);
                        if(next.isEmpty()) {
                            ++nextSegment;
                            continue;
                        }
                    }
                    break;
                }

                // An empty anchor point is bridged when the next samples follow closely enough
                withinStep = ((next != null)
                        && (next.getSamples().get(0).getStart() - lastTimestamp <= config.getMaxSecsBetweenSteps()));
            }
            else {
                lastTimestamp = segment.getSamples().get(segment.getSamples().size() - 1).getEnd();
            }

            // Keep segments whose displacement is short enough
            if(!segment.isEmpty() && segment.getCentroid().length() < config.getMaxDistanceBetweenScans()) {
                cleanTrace.addSegment(segment);
            }
            else if(!withinStep) {
                // Close current trace and start a new one
                cleanTrace.addAnchorPoint(segment.getOrigin());
                // Pieces shorter than minFootprintsInSegment segments are dropped.
                if(cleanTrace.getSegments().size() >= config.getMinFootprintsInSegment()){
                    primaryStore.writeTrace(cleanTrace);
                }
                cleanTrace = new Trace(sessionId, startX, startY);
            }
        }

        // Write last trace
        if(cleanTrace.getSegments().size() >= config.getMinFootprintsInSegment()) {
            primaryStore.writeTrace(cleanTrace);
        }
    }


    /**
     * Starts the uploader, if conditions are correct.
     * Conditions are:
     *  - no upload was run during the the transmissionWaitTime
     *  - no uploader is currently running
     *  - network is available
     *  - the oldest file has been stored for at least minLogCollectTime
     *  - the data size is below maxTransferenceOver3G, or WiFi is available
     */
    private void maybeUpload() {
        // lastUploadTime starts at 0, so the first call is limited only by the other conditions.
        if(TimeUtils.isIntervalElapsed(lastUploadTime, config.getTimeBetweenTransmissionTentatives())) {
            boolean uploading = (uploader != null) && uploader.isAlive();
            if(!uploading && NetworkUtils2.isNetworkAvailable(context)) {
                // Clean up empty files
                primaryStore.cleanUp();

                // Check condition on time since oldest file 
                long oldestDate = primaryStore.getOldestTimestamp();
                // With no closed files, oldestDate is Long.MAX_VALUE and the difference is
                // negative, so no upload starts.
                if(System.currentTimeMillis() - oldestDate >= config.getMinCollectTime()) {
                    // Check condition on file size / network state
                    if(NetworkUtils2.isWifiConnected(context) || primaryStore.getTotalSize() < config.getMaxTransferenceOver3g()) {
                        upload();
                    }
                }
            }
        }
    }

    /**
     * Collects all pending files and starts the uploading process.
     */
    private void upload() {
        List<Pair<String,List<File>>> allFiles = new ArrayList<Pair<String,List<File>>>();
        for(String session : primaryStore.getSessionNames()) {
            List<File> sessionFiles = primaryStore.getSessionFiles(session);
            // Wifi record files join a batch only for sessions that have primary log files.
            sessionFiles.addAll(secondaryStore.getSessionFiles(session));
            allFiles.add(new Pair<String,List<File>>(session, sessionFiles));
        }
        if(allFiles.size() != 0) {
            uploader = new LogUploader(this, profileId, apiKey, allFiles);
            uploader.setUncaughtExceptionHandler(this);
            uploader.start();
        }
        // The timestamp is updated even when nothing was found to upload, which delays the next
        // attempt.
        lastUploadTime = SystemClock.elapsedRealtime();
    }


    /**
     * Checks if the given String represents the current session.
     *
     * @param session to compare 
     * @return true id session represents the same session
     */
    private boolean isSameSession(String session) {
        // Test both objects for reference equality/equals
        return sessionId == session || (sessionId != null && session != null && sessionId.equals(session));
    }
}
