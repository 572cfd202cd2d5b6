package in.ubee.private_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores log files for the crowdsourcing data using an underlying directory.
 * Files are divided by retail ID and no new file is opened once the size limit is reached.
 * 
 */
public class LogStorage {

    private static final String TAG = LogTags.tag(LogStorage.class);

    private final File root;
    private File currentFile;
    private FileOutputStream currentOutput;
    private long maxSize;

    /**
     * Constructor.
     * Creates a LogStorage instance controlling the specified superdirectory.
     * The directory may be created lazily.
     * The size limit defaults to Integer.MAX_VALUE bytes.
     * 
     * @param root Superdirectory under which to store log data
     */
    public LogStorage(final File root) {
        this(root, Integer.MAX_VALUE);
    }
    /**
     * Constructor.
     * Creates a LogStorage instance controlling a superdirectory
     * with a specified maximum total size (in bytes).
     * The maximum size only considers existing data.
     * The directory may be created lazily.
     * 
     * @param root Superdirectory under which to store log data
     * @param limit Maximum size (bytes) allowed in existing data
     */
    public LogStorage(final File root, final long limit) {
        this.root = root;
        this.currentFile = null;
        this.currentOutput = null;
        this.maxSize = limit;
    }

    /**
     * Sets the maximum size for the Storage.
     *
     * @param size new maximum size, in bytes
     */
    public void setMaxSize(final long size) {
        maxSize = size;
    }

    /**
     * Creates or recreates a file for writing the log information of a session.
     * Nothing is done when there is not enough storage space for a log file.
     *
     * @param sessionId ID for the log file name
     */
    public synchronized void openForSession(final String sessionId) {
        closeFile();
        // closeFile has already run, so a null session leaves no file open.
        if(sessionId == null) { return; } // No session, nothing to open

        File directory = new File(root, sessionId);
        directory.mkdirs();

        // The check runs after mkdirs, so the session directory exists even when no file is
        // opened. The limit counts closed, non-empty files only, so a single open file can grow
        // past maxSize.
        if(root.getFreeSpace() < 100L * 1024 * 1024 || getTotalSize() >= maxSize) {
            // Do not save info less than 100MB from full
            return;
        }

        int suffix = 0;
        try {
            // Find an available file
            while(true) {
                // Numbering starts at 1 and takes the first unused name, so a reopened session
                // never overwrites earlier files. For example, with csLog1 and csLog2 present,
                // csLog3 is created.
                ++suffix;
                currentFile = new File(directory, "csLog" + suffix + ".proto");
                if(!currentFile.exists()) {
                    break;
                }
            }
            currentOutput = new FileOutputStream(currentFile);
        }
        catch(IOException ex) {
            // Cannot open the file for session log, discard info
            currentFile = null;
            currentOutput = null;
        }
    }

    /**
     * Writes a trace to the current log file.
     *
     * @param trace trace to be written
     */
    public synchronized void writeTrace(final Trace trace) {
        if(currentOutput == null) { // Open output file for trace
            // The file opens lazily under the trace's own session id. A trace with a null id ends
            // in the early return inside openForSession.
            openForSession(trace.getSessionId());
        }
        if(currentOutput == null) { // Still null, file could not be opened - can't store info
            return;
        }

        ConfigBundle bundle = new ConfigBundle();
        bundle.addPrimaryItem(trace);
        try {
            CrowdSourcingMessages.CSLogProto cslog = bundle.toProto();
            // Each message is written back to back into the same stream, so a file can hold
            // several concatenated messages.
            cslog.writeTo(currentOutput);
            currentOutput.flush();
        }
        catch(IOException ex) {
            // Failed to write trace to the log, do nothing
        }
    }


    /**
     * Removes duplicates from the specified records (already stored
     * for the sessionId) and appends unseen WifiRecords to the unsent collection.
     *
     * @param sessionId id for WifiRecords, to determine disposition
     * @param records collection of new records
     */
    public synchronized void appendUnsent(String sessionId, Iterable<WifiRecord> records) {
        // Ids come from closed files only (getSessionFiles skips the open one), so duplicates
        // written to the current file are not filtered.
        Set<Long> oldIds = readSentIds(sessionId);
        ConfigBundle filtered = new ConfigBundle();
        for(WifiRecord wifi : records) {
            if(!oldIds.contains(wifi.getMac())) {
                filtered.addSecondaryItem(wifi);
            }
        }
        if(!filtered.getSecondaryItems().isEmpty()) {
            // Nothing is opened when every record was already seen, so no empty file is created.
            if(currentOutput == null) {
                // Get storage for unsent elements
                openForSession(sessionId);
            }
            if(currentOutput != null) {
                try {
                    CrowdSourcingMessages.CSLogProto cslog = filtered.toProto();
                    cslog.writeTo(currentOutput);
                    currentOutput.flush();
                }
                catch(IOException ex) {
                    // Failed to write trace to the log, do nothing
                }
            }
        }
    }

    /**
     * Reads all stored WifiRecord ids for a session.
     *
     * @param sessionId for the session under analysis
     * @return Set containing the id for each unique WifiRecord
     */
    public synchronized Set<Long> readSentIds(String sessionId) {
        Set<Long> ret = new TreeSet<Long>();
        for(File file : getSessionFiles(sessionId)) {
            try {
                // Any IOException, such as a parse failure, skips that file and keeps going. The
                // ids returned may therefore be incomplete.
                ConfigBundle bundle;
                FileInputStream input = new FileInputStream(file);
                try {
                    bundle = ConfigBundle.fromProto(CrowdSourcingMessages.CSLogProto.parseFrom(input));
                } finally {
                    input.close();
                }
                for(WifiRecord record : bundle.getSecondaryItems()) {
                    ret.add(record.getMac());
                }
            }
            catch(IOException ex) {
                // Ignore
            }
        }
        return ret;
    }

    /**
     * Closes the current file.
     */
    public synchronized void closeFile() {
        if(currentOutput != null) {
            try {
                currentOutput.flush();
                currentOutput.close();
            } catch (IOException ex) {
                // Does not matter, still resets the currrentOutput variable
            }
        }
        // Both fields are reset even when flush or close throws, so the next open always starts
        // fresh.
        currentOutput = null;
        currentFile = null;
    }

    /**
     * Checks if the given File is the current File.
     *
     * @param file to compare
     * @return true iff the contents of file are in the current log file
     */
    private boolean isCurrentFile(final File file) {
        // Paths are compared abstractly with compareTo, not resolved on disk.
        return (this.currentFile != null) && (file != null) && (file.compareTo(this.currentFile) == 0);
    }

    /**
     * Recursively deletes all empty files found inside the specified directory.
     *
     * @param dir Directory to analyze
     */
    private void deleteEmptyFilesIn(final File dir) {
        if(!dir.isDirectory()) {
            return;
        }
        for(File child : dir.listFiles()) {
            if(child.isDirectory()) {
                deleteEmptyFilesIn(child);
            }
            else if(!isCurrentFile(child) && child.length() == 0L) {
                // Delete empty closed files
                child.delete();
            }
        }
    }

    /**
     * Cleans up the Storage by deleting all files without contents from the root directory.
     */
    public void cleanUp() {
        deleteEmptyFilesIn(root);
    }

    /**
     * Gets the names of all retail sessions whose log files exist in this instance.
     *
     * @return session names
     */
    public List<String> getSessionNames() {
        List<String> ret = new ArrayList<String>();
        if(!root.isDirectory()) { 
            return ret;
        }
        for(File child : root.listFiles()) {
            if(!child.isDirectory()) {
                continue;
            }
            boolean hasContents = false;
            for(File file : child.listFiles()) {
                // Any closed regular file counts, including an empty one.
                if((!isCurrentFile(file)) && (!file.isDirectory())) {
                    // Any closed file counts - otherwise, skip
                    hasContents = true;
                }
            }
            if(hasContents) {
                ret.add(child.getName());
            }
        }
        return ret;
    }

    /**
     * Gets all the data files for a specific retail.
     *
     * @param sessionId Session to which the data corresponds to
     * @return paths containing the contents of the session
     */
    public List<File> getSessionFiles(String sessionId) {
        List<File> ret = new ArrayList<File>();
        File scans = new File(root, sessionId);
        if(scans.isDirectory()) {
            for(File file : scans.listFiles()) {
                // The open file is excluded so callers never read or upload a partially written
                // log.
                if((!isCurrentFile(file)) && (!file.isDirectory())) {
                    ret.add(file);
                }
            }
        }
        return ret;
    }

    /**
     * Computes the oldest timestamp for a non-empty, closed file in the specified directory.
     * If the directory does not exist or is empty, the returned timestamp is Long.MAX_VALUE.
     * 
     * @param dir Directory to analyze
     * @return Oldest timestamp for a closed file in the directory
     */
    private long findOldestTimestamp(final File dir) {
        // Long.MAX_VALUE means no closed, non-empty file exists. A caller subtracting it from the
        // current time gets a negative result.
        long ret = Long.MAX_VALUE;
        if(!dir.isDirectory()) {
            return ret;
        }
        for(File child : dir.listFiles()) {
            if(child.isDirectory()) {
                ret = Math.min(ret, findOldestTimestamp(child));
            }
            else  if(isCurrentFile(child) || child.length() == 0L) {
                // Ignore, new or empty files do not count.
            }
            else {
                ret = Math.min(ret, child.lastModified());
            }
        }
        return ret;
    }

    /**
     * Gets the timestamp (system, milliseconds) of the oldest file for this Storage.
     * The information returned does not change until the current file is closed.
     * If there is no older file, the returned timestamp is Long.MAX_VALUE.
     * 
     * @return Oldest timestamp for a closed file in the directory
     */
    public long getOldestTimestamp() {
        return findOldestTimestamp(root);
    }

    /**
     * Determines the total size of a directory hierarchy.
     *
     * @param dir Directory to analyze
     * @return Length (bytes) of the contents of dir
     */
    private long totalSize(File dir) {
        long ret = 0L;
        if(!dir.isDirectory()) {
            return ret;
        }
        for(File child : dir.listFiles()) {
            if(child.isDirectory()) {
                ret += totalSize(child);
            }
            else if(isCurrentFile(child) || child.length() == 0L) {
                // Skip the open file and empty files
            }
            else {
                ret += child.length();
            }
        }
        return ret;
    }

    /**
     * Gets the total size in bytes of the data files for this Storage.
     * Open files are ignored when computing the result.
     *
     * @return total disk usage in bytes
     */
    public long getTotalSize() {
        return totalSize(root);
    }
}
