package com.purplebrain.adbuddiz.sdk.util.storage.task;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the cached images of AdBuddiz ads within maxCount files and maxSize bytes: the newest are
 * kept, the older ones deleted.
 */
public final class ImageCacheTask {
	private final Context context;
	private final int maxCount;
	private final int maxSize;

	public ImageCacheTask(Context context, int maxCount, int maxSize) {
		this.context = context;
		this.maxCount = maxCount;
		this.maxSize = maxSize;
	}

	public void trim() {
		List<File> files = FileStorage.listFiles(context, AdProvider.ADBUDDIZ, false);
		Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		int count = 0;
		long size = 0;
		for (File file : files) {
			if (count < maxCount && size + file.length() <= maxSize) {
				count++;
				size += file.length();
			} else {
				file.delete();
			}
		}
	}
}
