/*
 * Sends a batch of text records to the log stream in one signed POST and fails loudly unless every
 * record is taken. Each record becomes a base64 entry under one shared partition key. The request
 * is then signed with AWS signature version 4 using a UTC timestamp, the region and the given
 * keys, and sent over HttpURLConnection. A non-200 status or any failed record raises an
 * IOException. The helpers read, sha256, hmac and hex serve only this signing and reading.
 */
package in.ubee.private_;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Puts a batch of log records on the log stream (a Kinesis PutRecords call, signed with the
 * access key and secret it is given). The endpoint is the system property ubee.logstream.url,
 * by default the region's Kinesis endpoint. Throws when the stream does not take every record, so
 * the caller keeps its rows for the next try.
 */
public final class LogStreamUploader {

    private static final String SERVICE = "kinesis";
    private static final String TARGET = "Kinesis_20131202.PutRecords";
    private static final String CONTENT_TYPE = "application/x-amz-json-1.1";

    private LogStreamUploader() {
    }

    public static void upload(Context context, String stream, String partitionKey, List<String> records,
                              String region, String accessKey, String secretKey) throws Exception {
        // Every record gets the same partition key; its text is UTF-8 encoded, then base64 without
        // line breaks, as the Data field requires.
        JSONArray entries = new JSONArray();
        for (String record : records) {
            entries.put(new JSONObject()
                    .put("Data", Base64.encodeToString(record.getBytes("UTF-8"), Base64.NO_WRAP))
                    .put("PartitionKey", partitionKey));
        }
        byte[] body = new JSONObject().put("StreamName", stream).put("Records", entries).toString().getBytes("UTF-8");

        // The trailing slash makes the request path "/", which is the path written into the
        // canonical request below; the system property can redirect calls, for example to a test
        // server.
        URL url = new URL(System.getProperty("ubee.logstream.url", "https://kinesis." + region + ".amazonaws.com") + "/");
        // The signed host must match the Host header, so an explicit port such as 8080 is kept as
        // "host:8080".
        String host = url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort();
        // Locale.US keeps ASCII digits and UTC keeps the timestamp in line with the scope; amzDate
        // has the form yyyyMMddTHHmmssZ, and its first eight characters are the day used in the
        // scope and key.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = format.format(new Date());
        String day = amzDate.substring(0, 8);

        // AWS signature version 4 over the headers sent
        String signedHeaders = "content-type;host;x-amz-date;x-amz-target";
        // Canonical request: method, path "/", an empty query line, the four headers in lowercase
        // alphabetical order matching signedHeaders, a blank line, the signed header list, then
        // the hex SHA-256 of the exact body sent.
        String canonical = "POST\n/\n\ncontent-type:" + CONTENT_TYPE + "\nhost:" + host + "\nx-amz-date:" + amzDate
                + "\nx-amz-target:" + TARGET + "\n\n" + signedHeaders + "\n" + hex(sha256(body));
        String scope = day + "/" + region + "/" + SERVICE + "/aws4_request";
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(canonical.getBytes("UTF-8")));
        // The signing key is chained: HMAC of "AWS4"+secret over the day, then over the region,
        // the service and "aws4_request", each step keyed by the previous result.
        byte[] key = hmac(("AWS4" + secretKey).getBytes("UTF-8"), day);
        key = hmac(hmac(hmac(key, region), SERVICE), "aws4_request");
        String authorization = "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + hex(hmac(key, toSign));

        // Host is not set by hand; the connection writes it from the URL, which is why it was
        // signed from the URL.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE);
            connection.setRequestProperty("X-Amz-Date", amzDate);
            connection.setRequestProperty("X-Amz-Target", TARGET);
            connection.setRequestProperty("Authorization", authorization);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // Only 200 counts as success here; any other status fails the whole batch before the
            // body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Log stream answered " + status);
            }
            JSONObject answer = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
            // A 200 answer can still report failed records; any count above zero rejects the
            // batch, so the caller keeps all of its rows, including those that were stored.
            if (answer.optInt("FailedRecordCount", 0) > 0) {
                throw new IOException("Log stream refused " + answer.optInt("FailedRecordCount") + " records");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    /**
     * Lowercase hex, two digits per byte; Formatter prints a negative byte as its unsigned value,
     * so a 32-byte digest always gives 64 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }
}
