package com.purplebrain.adbuddiz.sdk.util.storage;

import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.CrashReporter;
import com.purplebrain.adbuddiz.sdk.util.storage.task.ImageCacheTask;

/** Trims the image cache off the calling thread; a Throwable is reported and logged. */
public final class ImageCacheRunnable implements Runnable {
	private final ImageCacheTask task;

	public ImageCacheRunnable(ImageCacheTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.trim();
		} catch (Throwable t) {
			CrashReporter.report("ImageCacheTask.trim", null, t);
			AdLog.error("ImageCacheTask.trim()", t);
		}
	}
}
