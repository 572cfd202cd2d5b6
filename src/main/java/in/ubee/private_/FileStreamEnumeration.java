/*
 * Turns a list of files into a sequence of open FileInputStreams, opened one at a time in list
 * order, and skips any file that cannot be opened.
 */
package in.ubee.private_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

public class FileStreamEnumeration implements Enumeration {
    private static final String TAG = LogTags.tag(FileStreamEnumeration.class);
    private final List<File> files;
    private FileInputStream current, next;
    private int index;

    @Override
    public Object nextElement() {
        return nextStream();
    }

    public FileStreamEnumeration(List<File> files) {
        this.files = files;
        this.current = null;
        this.next = null;
        this.index = 0;
    }

    @Override
    public boolean hasMoreElements() {
        // Opens the next stream only when none is waiting, so repeated calls do not skip files.
        if (next == null) {
            openNext();
        }
        return next != null;
    }

    private void openNext() {
        while (next == null && index < files.size()) {
            try {
                next = new FileInputStream(files.get(index++));
            } catch (FileNotFoundException e) {
                next = null;
            }
        }
    }

    /**
     * Closes the stream handed out last time before handing out the next one. Call hasMoreElements
     * first, because without a waiting stream this returns null.
     */
    public FileInputStream nextStream() {
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignore) {
            }
        }
        current = next;
        next = null;
        return current;
    }

    /**
     * Sums every listed file, including those openNext skipped; File.length gives 0 for a missing
     * file.
     */
    public long totalLength() {
        long length = 0;
        for (File file : files) {
            length += file.length();
        }
        return length;
    }
}
