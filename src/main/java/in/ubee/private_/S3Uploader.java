/*
 * Uploads one stream as an S3 browser-form POST built by hand with a random-looking multipart
 * boundary. The config supplies the endpoint, a key prefix and the three form values. The file
 * part is copied from the stream, up to the given length, and the result is only whether the store
 * answered 2xx. The data stream is closed in every case, so the caller hands over ownership.
 */
package in.ubee.private_;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Posts one object to the bucket as an S3 browser-form upload (multipart/form-data: the key, the
 * access key id, the policy and the signature, then the file).
 */
public class S3Uploader {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String LINE = "\r\n";

    private final S3Config config;

    public S3Uploader(S3Config config) {
        this.config = config;
    }

    /**
     * @return true when the store accepted the object (HTTP 2xx)
     */
    public boolean upload(InputStream data, long length, String key) {
        // The boundary comes from the nanosecond clock in hex, so it changes per call and is
        // unlikely to appear inside the data.
        String boundary = "----ubee" + Long.toHexString(System.nanoTime());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(config.getEndpoint()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            // A missing prefix means the object key is just the given key; with prefix "logs/" and
            // key "a.txt" it is "logs/a.txt".
            String path = config.getPath() != null ? config.getPath() : "";
            writeField(out, boundary, "key", path + key);
            // The order of the form fields matters: S3 reads the fields before the file part,
            // which must come last.
            writeField(out, boundary, "AWSAccessKeyId", config.getPrimaryValue());
            writeField(out, boundary, "policy", config.getSecondaryValue());
            writeField(out, boundary, "signature", config.getTertiaryValue());
            writeText(out, "--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"" + LINE
                    + "Content-Type: application/octet-stream" + LINE + LINE);
            byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            // No more than length bytes are sent, and copying stops early if the stream ends. With
            // length 10000, it reads 8192 bytes and then 1808.
            while (copied < length && (read = data.read(buffer, 0, (int) Math.min(buffer.length, length - copied))) != -1) {
                out.write(buffer, 0, read);
                copied += read;
            }
            // The closing delimiter has a trailing "--" and ends the multipart body.
            writeText(out, LINE + "--" + boundary + "--" + LINE);
            out.close();
            int status = connection.getResponseCode();
            return status >= 200 && status < 300;
        } catch (IOException e) {
            // An unreachable store counts as a failed upload; the caller keeps the files.
            return false;
        } finally {
            try {
                // The caller's stream is closed even after a failure, and an error while closing
                // it is ignored.
                data.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A null value is sent as an empty field rather than the text "null".
     */
    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        writeText(out, "--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE
                + (value != null ? value : "") + LINE);
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8));
    }
}
