package in.ubee.private_;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /**
     * @see #readBytes(InputStream)
     */
    public static String readString(final InputStream inputStream) throws IOException {
        // A null stream gives null rather than throwing; bytes are decoded with the platform
        // default charset.
        return inputStream == null ? null : new String(readBytes(inputStream));
    }

    /**
     * Copy the contents of the input stream to the output stream. The input
     * stream is closed at the end of the copy.
     *
     * @return number of bytes copied as an int. Or -1 if is over 2^31 - 1 bytes.
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        long count = copyLong(in, out);
        // Example: 3,000,000,000 bytes gives -1, although all of them were written.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Closes only the input stream, even on failure; the output stays open for the caller.
     */
    public static long copyLong(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[1024 * 4];
            long count = 0;
            int n;
            while (-1 != (n = in.read(buffer))) {
                out.write(buffer, 0, n);
                // Counted as long so streams over 2^31 - 1 bytes don't overflow.
                count += n;
            }
            return count;
        } finally {
            closeQuietly(in);
        }
    }

    public static InputStream toInputStream(final byte[] input) {
        return new ByteArrayInputStream(input);
    }

    /**
     * Get the contents of an InputStream as a byte[]. Both streams are closed afterwards.
     *
     * @return byte[]
     * @throws IOException if reading the stream fails
     */
    public static byte[] readBytes(@NonNull final InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = null;
        try {
            // this dynamically extends to take the bytes you read
            byteBuffer = new ByteArrayOutputStream();

            // this is storage overwritten on each iteration with bytes
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            // we need to know how may bytes were read to write them to the byteBuffer
            int len;
            // read may return fewer bytes than asked for, so only len bytes are written.
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();

            // and then we can return your byte array.
            return byteBuffer.toByteArray();
        } finally {
            // Both streams are closed in finally, so the input is closed even when reading throws.
            closeQuietly(byteBuffer);
            closeQuietly(inputStream);
        }
    }

    /**
     * Swallows close failures, so a close inside a finally never replaces the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
