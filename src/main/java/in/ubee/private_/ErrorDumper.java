package in.ubee.private_;

import android.content.Context;
import android.support.annotation.Nullable;

import in.ubee.resources.exception.DumpFailedException;

/**
 * Uploads stored rows in batches of up to 500. Rows are deleted only after upload returns without
 * throwing, so a failed upload keeps them for the next attempt.
 */
public final class ErrorDumper {

	private static final String LOG_TAG = LogTags.tag(ErrorDumper.class);

	private ErrorDumper() {
	}

	public static void dumpAnalytics(Context context, AnalyticsDatabase database, @Nullable ResultCallback<Void> callback) {
		if (database != null) {
			try {
				// Loading pending analytics into memory
				IdValueList<String> analytics = database.loadPendingAnalytics(context, 500);
				// A null list means loading failed; this throws, and the callback then receives
				// DumpFailedException.
				Preconditions.checkNotNull(analytics, "Analytics Database dump");
				if (analytics.isEmpty()) {
					// no analytics to dump
					if (callback != null) {
						callback.onSuccess(null);
					}
				} else {
					// uploads the log list to be send to service API
					LogStreamUploader.upload(context, "log-central-main-stream", String.valueOf(System.currentTimeMillis()),
							analytics.getValues(), "us-east-1", AesCipher.decrypt("no4Abp7A9/2niNwro/UCM17FuJTcS/Bg9ciDOJkysv0="),
							AesCipher.decrypt("QUipyT/TLo210xTFMvdLapKjMMOVxKPo3xQ3uobeHv3gl+3QvDYXPB5NQ9KbpaXD"));

					// delete the uploaded elements from the table
					database.deleteAnalytics(analytics.getIds());
					// validates if there are more lines than the maximum amount allowed and
					// removes the oldest ones
					database.trimAnalytics();

					if (callback != null) {
						callback.onSuccess(null);
					}
				}
			} catch (Throwable e) {
				if (callback != null) {
					callback.onError(new DumpFailedException(e));
				}
			}
		}
	}

	public static void dumpErrors(Context context, ErrorDatabase database, @Nullable ResultCallback<Void> callback) {
		if (database != null) {
			try {
				IdValueList<String> errors = database.loadErrors(context, 500);
				// A null list means loading failed or storage is disabled; both end as
				// DumpFailedException.
				Preconditions.checkNotNull(errors, "Errors database dump");
				if (errors.isEmpty()) {
					// no errors to dump
					if (callback != null) {
						callback.onSuccess(null);
					}
				} else {
					LogStreamUploader.upload(context, "log-central-main-stream", String.valueOf(System.currentTimeMillis()),
							errors.getValues(), "us-east-1", AesCipher.decrypt("no4Abp7A9/2niNwro/UCM17FuJTcS/Bg9ciDOJkysv0="),
							AesCipher.decrypt("QUipyT/TLo210xTFMvdLapKjMMOVxKPo3xQ3uobeHv3gl+3QvDYXPB5NQ9KbpaXD"));

					// Only the ids that were actually uploaded are deleted, so rows added
					// meanwhile survive.
					database.deleteEntries(errors.getIds());
					// validates if there are more lines than the maximum amount allowed and
					// removes the oldest ones
					database.trimOldEntries();

					if (callback != null) {
						callback.onSuccess(null);
					}
				}
			} catch (Throwable e) {
				if (callback != null) {
					callback.onError(new DumpFailedException(e));
				}
			}
		}
	}

}
