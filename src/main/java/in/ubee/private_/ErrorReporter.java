/*
 * Records SDK errors in an ErrorDatabase and uploads them through ErrorDumper. reportError logs at
 * once, then on the UI thread checks that the feature is reportable. Only when a singleton exists
 * and the SDK is in development state does it pass the error to storeError, which inserts on a
 * background thread and may dump right away. uploadErrors runs the same dump as a cancellable
 * background task after deleting legacy cache files. reportError never creates the singleton, so
 * errors reported before getInstance or uploadErrors has run are only logged.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.Nullable;

import in.ubee.api.Config;
import in.ubee.api.Config.Feature;
import in.ubee.resources.exception.UbeeException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class ErrorReporter implements Thread.UncaughtExceptionHandler {
	/*
	 * Tag identifiers
	 */
	private static final String LOG_TAG = LogTags.tag(ErrorReporter.class);
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built reporter
	 * to the UI and background threads that read it in reportError.
	 */
	private static volatile ErrorReporter instance;
	private ErrorDatabase database;
	private Context appContext;
	private BackgroundTask2 uploadTask;

	@Deprecated
	protected static final String[] LEGACY_FILES = {
			"logger.log",
			"samplesdk_theduitkxjemkbxe",
			"samplesdk_qjxkwmbkxqwjqmbk" };

	protected static synchronized ErrorReporter instanceFor(Context context) {
		return ErrorReporter.getInstance(context);
	}

	private ErrorReporter(Context context) {
		// The database receives this reporter as its exception handler. The raw context goes to
		// the database helper, while only the application context is kept here.
		database = new ErrorDatabase(context, this);
		appContext = context.getApplicationContext();
	}

	public synchronized static ErrorReporter getInstance(Context context) {
		if (instance == null) {
			synchronized (ErrorReporter.class) {
				// The first caller's context wins; contexts passed later are ignored.
				if (instance == null) {
					instance = new ErrorReporter(context);
				}
			}
		}
		return instance;
	}


	public static synchronized void uploadErrors(final Context context, final ResultCallback<Void> callback) {
		try {
			final ErrorReporter reporter = ErrorReporter.instanceFor(context);
			if (reporter.uploadTask != null) {
				// Any earlier upload task is cancelled, so only the newest task stays referenced.
				reporter.uploadTask.cancel();
			}
			reporter.uploadTask = new BackgroundTask2() {

				@Override
				protected void runTask() {
					try {
						// When error upload is disabled, the task does nothing and the callback is
						// never invoked.
						if (Feature.ERROR_UPLOAD.isEnabled()) {
							reporter.deleteLegacyFiles();
							reporter.dumpErrors(callback);
						}
					} catch (Throwable failure) {
						if (callback != null) {
							callback.onError(new UbeeException("Error upload has failed", failure));
						}
					}
				}

				@Override
				protected void onError(Throwable error) {}
			};
			reporter.uploadTask.start(LOG_TAG);
		} catch (Throwable e) {
			// Not reporting errors
		}
	}

	private void dumpErrors(@Nullable ResultCallback<Void> callback) {
		ErrorDumper.dumpErrors(appContext, database, callback);
	}


	/**
	 * Method responsible for deleting old files created by a previous SDK version.
	 * A legacy file should be checked if exists, then deleted.
	 *
	 * @return True if all files were successfully deleted, false otherwise.
	 * Returns true if files do not exist
	 */
	protected boolean deleteLegacyFiles() {
		File cacheDirectory = appContext.getCacheDir();

		boolean reportResult = true;
		// removing legacy logger file
		for (String filename : LEGACY_FILES) {
			File targetFile = new File(cacheDirectory, filename);
			// as File.delete() returns false also when the file doesn't exist, and at this point
			// that's ok, let's check and then delete
			if (targetFile.exists()) {
				reportResult &= targetFile.delete();
			}
		}

		return reportResult;
	}

	/**
	 * Without a feature, the error is filed under Feature.SDK and dumped immediately. The
	 * overloads that take a feature store it without an immediate dump unless told otherwise.
	 */
	public static void reportError(String tag, Throwable error) {
		reportError(tag, error, (ResultCallback<Void>) null);
	}

	public static void reportError(String tag, Throwable error, @Nullable ResultCallback<Void> callback) {
		reportError(tag, error, Feature.SDK, true, callback);
	}

	public static void reportError(String tag, Throwable error, final Feature feature) {
		reportError(tag, error, feature, /*dump now*/false, null);
	}

	public static void reportError(String tag, Throwable throwable, final Feature feature,
	                               boolean dumpImmediately) {
		reportError(tag, throwable, feature, dumpImmediately, null);
	}

	public static void reportError(final String tag, final Throwable error, final Feature feature,
	                               final boolean dumpImmediately, @Nullable final ResultCallback<Void> callback) {
		LogTags.logCritical(tag, error);

		ThreadUtils.postToUiThread(new Runnable() {
			@Override
			public void run() {
				// Only reporting when the feature allows it
				if (feature.isReportable()) {
					LogTags.logCritical(tag, error);
					try {
						feature.trackError();
						// With no reporter yet, the error is dropped silently, even when a
						// callback was given.
						if (instance == null || instance.appContext == null) {
							// no instance available to store the error
						} else if (Config.isDevelopmentState()) {
							instance.storeError(tag, error, feature, dumpImmediately, callback);
						} else if (callback != null) {
							callback.onError(new UbeeException("Environment state may be Production."));
						}
					} catch (Throwable failure) {
						if (callback != null) {
							callback.onError(new UbeeException("Notify error has failed", failure));
						}
					}
				}
			}
		});
	}

	private void storeError(final String tag, final Throwable error, final Feature feature,
	                        final boolean upload, @Nullable final ResultCallback<Void> callback) {

		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					if (Feature.ERROR_UPLOAD.isEnabled()) {

						// The formatted message and the full printed stack trace, causes included,
						// go into separate columns.
						long result = database.insert(appContext, tag, feature,
								UbeeException.getFormattedMessage(error), stackTraceToString(error));

						// insert gives -1 for a failed insert, for a database that could not be
						// acquired, and when the database is disabled.
						if (result == -1) {
							if (callback != null) {
								callback.onError(new UbeeException("Database insertion has failed"));
							}
						} else {
							// If we are allowed, we may dump this error instantly
							if (upload) {
								// With upload set, the dump reports success or failure to the
								// callback instead of this method.
								dumpErrors(callback);
							} else if (callback != null) {
								callback.onSuccess(null);
							}
						}
					}
				} catch (Throwable e) {
					// stop reporting
					if (callback != null) {
						callback.onError(new UbeeException("Error storage has failed", e));
					}
				}
			}
		});
	}

	private static String stackTraceToString(Throwable throwable) {
		StringWriter errorWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(errorWriter);
		throwable.printStackTrace(writer);

		return errorWriter.toString();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (Feature.ERROR_UPLOAD.isReportable()) {
		}
	}
}
