package com.purplebrain.adbuddiz.sdk.cache.ads.resource;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative.CreativeEntry;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.request.Request;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collection;

/**
 * Downloads the creatives of one provider's ads into its folder and deletes them again. A file
 * is named after its URL, so ads that share a creative share the file. Results go to the
 * listener; the methods run one at a time.
 */
public final class ResourceCacher {
	public interface CacheListener {
		void onCached(AdFormat ad);

		void onCacheFailed(AdFormat ad, Exception exception);

		void onCleaned(AdFormat ad);
	}

	private final AdProvider provider;
	private CacheListener listener = null;

	public ResourceCacher(AdProvider provider) {
		this.provider = provider;
	}

	public synchronized void setListener(CacheListener listener) {
		this.listener = listener;
	}

	/** Downloads each creative that has a URL and no file yet (or whose file is gone). */
	public synchronized void cache(AdFormat ad) {
		try {
			for (CreativeEntry entry : ad.getResources()) {
				if (entry.url == null) {
					continue;
				}
				File file = new File(FileStorage.folder(AdBuddiz.getContext(), provider), Integer.toHexString(entry.url.hashCode()));
				if (!file.exists()) {
					download(entry.url, file);
				}
				entry.file = file.getParentFile().getName() + "/" + file.getName();
			}
		} catch (IOException e) {
			listener.onCacheFailed(ad, e);
			return;
		}
		listener.onCached(ad);
	}

	private void download(String url, File file) throws IOException {
		File partial = new File(file.getParentFile(), file.getName() + ".part");
		HttpURLConnection connection = (HttpURLConnection) Request.url(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		int code = connection.getResponseCode();
		if (code != 200) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
		if (!partial.renameTo(file)) {
			throw new IOException("Cannot store " + file);
		}
	}

	/** Deletes the ad's files that none of keepAds uses. */
	public synchronized void clean(AdFormat ad, Collection keepAds) {
		for (CreativeEntry entry : ad.getResources()) {
			if (entry.file != null && !isUsed(entry.file, keepAds)) {
				new File(AdBuddiz.getContext().getFilesDir(), entry.file).delete();
			}
		}
		if (listener != null) {
			listener.onCleaned(ad);
		}
	}

	private static boolean isUsed(String file, Collection keepAds) {
		for (Object kept : keepAds) {
			if (kept != null) {
				for (CreativeEntry entry : ((AdFormat) kept).getResources()) {
					if (file.equals(entry.file)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
