package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Downloaded asset files, one per URL, in the app's cache directory.
 */
public class FileCache {

    private static final OkHttpClient client = new OkHttpClient();

    /** The local file for a URL; it exists once downloadFile succeeded. Null for a null URL. */
    public static File getCachedFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            File dir = new File(context.getCacheDir(), "dorlebex");
            dir.mkdirs();
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Downloads a URL into its cache file, blocking; true when the whole file arrived. One download
     * at a time, as two widgets' styles cached together may name the same file.
     */
    public static synchronized boolean downloadFile(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        File file = getCachedFile(context, url);
        File part = new File(file.getPath() + ".part");
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                Logger.warn("FileCache", "Download failed: " + response.code() + " " + url);
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            Logger.logError("FileCache", "Download failed: " + url + ": " + e.getMessage());
            part.delete();
            return false;
        }
    }

    public static void deleteCachedFile(Context context, String url) {
        File file = getCachedFile(context, url);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Deletes the cached file of each of oldConfig's keys whose URL is none of newUrls, once a new
     * config is saved; a null oldConfig deletes nothing.
     */
    public static void deleteReplacedFiles(Context context, JSONObject oldConfig, String[] keys, String... newUrls) {
        if (oldConfig == null) {
            return;
        }
        List<String> kept = Arrays.asList(newUrls);
        for (String key : keys) {
            String oldUrl = oldConfig.optString(key);
            if (!kept.contains(oldUrl)) {
                deleteCachedFile(context, oldUrl);
            }
        }
    }
}
