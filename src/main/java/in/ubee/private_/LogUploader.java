/*
 * Runs on its own thread and uploads pending crowdsourcing logs, one request per session. Each
 * batch pairs a session name with its files. The files are joined through FileStreamEnumeration
 * and CastEnumeration into one SequenceInputStream and sent by S3Uploader under a key built from
 * the session, the UTC upload date, the API key and the profile id. A batch's files are deleted
 * only when its upload reports success, and the owner logger's finish is called after each batch.
 */
package in.ubee.private_;

import android.util.Pair;

import java.io.File;
import java.io.SequenceInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Combines several log files into a single request and uploads them together.
 * 
 */
public class LogUploader extends Thread {

    private static final String TAG = LogTags.tag(LogUploader.class);
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final CrowdsourcingLogger owner;
    private final List<Pair<String, List<File>>> pendingBatches;
    private final String profileId;
    private final String apiKey;
    private final DateFormat fileSuffixFormat;

    private final DateFormat pathDateFormat;

    /**
     * Each thread gets its own formatters, since SimpleDateFormat is not thread-safe; UTC keeps
     * the key date the same whatever the device's time zone is.
     */
    public LogUploader(CrowdsourcingLogger owner, String profileId, String apiKey, List<Pair<String, List<File>>> pendingBatches) {
        // UTC date formats
        fileSuffixFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss_SSS", Locale.US);
        fileSuffixFormat.setTimeZone(UTC);
        pathDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        pathDateFormat.setTimeZone(UTC);

        this.owner = owner;
        this.profileId = profileId;
        this.apiKey = apiKey;
        this.pendingBatches = pendingBatches;
    }


    /**
     * Deletes a set of Files.
     * Failures are ignored.
     * 
     * @param files to delete
     */
    private void deleteFiles(List<File> files) {
        for(File file : files) {
            if(!file.delete()) {
                // Ignore problems deleting the file.
            }
        }
    }


    @Override
    public void run() {
        try {
            // Create final S3 Configuration
            S3Config config = new S3Config();
            config.setPrimaryValue(AesCipher.decrypt("G0p1QdFsT+g5DrxHIQ7TJZoaUGn0/JvqKD+orGRcDNU="));
            config.setPath("");
            config.setSecondaryValue(AesCipher.decrypt("nGX0Wlx1F/fpNfcyn4kCRx9URInfbazfk0SqJznOyoY20k6MNkvcOx2J/vzUY2dte+oRAUNMuW1yRgi0AY80+JZTdpQEgFuxBPafT1bwyTqQOI9vLkA7vQDMh2KOn7hwTpNx3JO1zm0ts59CoaA4Czeqf1a8tUOItcay+ZkGwi4OrWK97lEHJY5Nt/Y8r/pu2fOr6mEnZkOr6ab4b3tFHZHe8KTrRbUdR2dXc3Evf8JuuZamPZNN3pnuS/BBhflg"));
            config.setTertiaryValue(AesCipher.decrypt("vSzKW1nMwPWd4sjPC4FHO3BxVjJdDkSV4DQ35GkWQ7g="));
            // The log store can be pointed at another host, e.g. a stand-in on this machine.
            config.setEndpoint(System.getProperty("ubee.logs.url", "https://s3.amazonaws.com/crowdsourcing-logs"));
            S3Uploader uploader = new S3Uploader(config);

            // A single timestamp is taken for the whole run, so every batch uploaded together
            // shares the same date path and file suffix.
            long now = System.currentTimeMillis();
            String uploadDate = pathDateFormat.format(now);
            String uploadTimestamp = fileSuffixFormat.format(now);
            for(Pair<String, List<File>> entry : pendingBatches) {
                // For session r1, the key reads r1, then the date path, the fixed version segment,
                // the API key and the profile id, and ends in r1 followed by the timestamp suffix
                // and .proto.
                String key = entry.first + "/" + uploadDate + "/1.11.3/" + apiKey + "/" + profileId + "/" + entry.first + uploadTimestamp + ".proto";
                FileStreamEnumeration stream = new FileStreamEnumeration(entry.second);
                CastEnumeration enumeration = new CastEnumeration(stream);
                // Files are deleted only on success, so a failed batch stays on disk and is
                // uploaded by a later run.
                if(uploader.upload(new SequenceInputStream(enumeration), stream.totalLength(), key)) {
                    deleteFiles(entry.second);
                }
                // finish returns at once unless the logger has already shut down; in that case, it
                // marks the logger as no longer running.
                owner.finish();
            }
            // Done uploading
        }
        catch(Throwable t) {
            // Propagate any failure
            throw new RuntimeException(t);
        }
    }
}
