/*
 * Keeps SDK error reports in one SQLite table and turns them into JSON upload lines. Callers
 * insert a row per error, load up to a limit of rows as id/JSON pairs, delete the ids that were
 * uploaded, then trim the table to at most 1000 rows. Each public operation is synchronized on the
 * instance and checks the enabled flag. It brackets database access between acquireDatabase and
 * releaseDatabase and routes any throwable to reportError instead of throwing, so callers see -1
 * or null on failure.
 */
package in.ubee.private_;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import in.ubee.api.ApiSettings;
import in.ubee.api.Config.Feature;
import in.ubee.api.UbeeOptions;
import in.ubee.api.profile.UrlIntentChecker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorDatabase extends IdleClosingDatabaseHelper {

	private static final String TABLE_NAME = "error";
	private static final String COLUMN_DEV = "dev";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_ERROR = "error";
	private static final String VALUE_MODULE = "module";
	private static final String COLUMN_TAG = "tag";
	private static final String DATABASE_NAME = "samplesdk_othudatoneuhdantehu";
	private static final String COLUMN_STACKTRACE = "stacktrace";
	private static final String COLUMN_ID = "_id";
	private static final int DATABASE_VERSION = 7;
	/**
	 * A shared static formatter that the static block sets to UTC, so stored epoch milliseconds
	 * are written as UTC time with a literal Z suffix.
	 */
	private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	/**
	 * When false, every method skips its work and returns its default: -1 from insert and null
	 * from loadErrors.
	 */
	private boolean enabled = true;

	static {
		// Formatter used to write dates in UTC in a standard ISO format
		TIMESTAMP_FORMAT.setTimeZone(new SimpleTimeZone(0, "UTC"));
	}

	protected ErrorDatabase(Context context, Thread.UncaughtExceptionHandler exceptionHandler) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, exceptionHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (enabled) {
			try {
				StringBuilder creationQuery = new StringBuilder();
				// The columns are an autoincrement _id, the date as epoch milliseconds, tag,
				// module, error and stacktrace text, and dev as an integer that insert leaves NULL
				// outside development.
				creationQuery.append("CREATE TABLE ")
						.append(TABLE_NAME)
						.append("(")
						.append(COLUMN_ID)
						.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(COLUMN_DATE)
						.append(" INTEGER, ").append(COLUMN_TAG).append(" TEXT, ")
						.append(VALUE_MODULE).append(" TEXT, ").append(COLUMN_ERROR)
						.append(" TEXT, ").append(COLUMN_STACKTRACE).append(" TEXT, ")
						.append(COLUMN_DEV).append(" INTEGER)").append(";");
				db.execSQL(creationQuery.toString());
			} catch (Throwable e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (enabled) {
        	try {
        		StringBuilder cleaningQuery = new StringBuilder();
        		cleaningQuery.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);

        		// The table is dropped rather than migrated, so an upgrade from any older version
        		// loses all pending errors before onCreate rebuilds it.
        		db.execSQL(cleaningQuery.toString());
        		onCreate(db);
        	} catch (Throwable e) {
        		reportError(e);
        	}
        }
	}

	synchronized long insert(Context context, String tag, Feature feature, String error,
			String stacktrace) {

		long result = -1;
		if (enabled) {
			try {
				ContentValues values = new ContentValues();
				values.put(COLUMN_DATE, System.currentTimeMillis());
				values.put(COLUMN_TAG, tag);
				values.put(VALUE_MODULE, String.valueOf(feature));
				values.put(COLUMN_ERROR, error);
				values.put(COLUMN_STACKTRACE, stacktrace);
				// Only true is ever written. Outside development the column stays NULL, and
				// composeJson then leaves out the dev field rather than sending false.
				if (UbeeOptions.getInstance(context).isDevelopmentEnvironment()) {
					values.put(COLUMN_DEV, 1); // 1 as dev actually means true for us
				}

				SQLiteDatabase db = acquireDatabase();
				if (db != null) {
					try {
						// SQLiteDatabase.insert returns the new row id or -1 on error. The method
						// also returns -1 when no database was acquired.
						result = db.insert(TABLE_NAME, null, values);
					} finally {
						releaseDatabase();
					}
				}
			} catch (Throwable e) {
				reportError(e);
			}
		}
		return result;
	}

	@Nullable
	synchronized IdValueList<String> loadErrors(Context context, int maxErrorsToLoad) {
		IdValueList<String> logLines = null;
		if (enabled) {
			try {
				SQLiteDatabase db = acquireDatabase();
				Preconditions.checkNotNull(db, "Analytics Database");
				String queryLimit = null;
				// A limit of zero or less means no LIMIT clause, so every stored row is loaded; a
				// limit of 500 becomes the text "500".
				if (maxErrorsToLoad > 0) {
					queryLimit = String.valueOf(maxErrorsToLoad);
				}
				try {
					// query pending errors
					Cursor rawLines = db.query(TABLE_NAME, null, null, null, null, null, null, queryLimit);
					try {
						// load list with results
						logLines = new IdValueList<String>();
						int idIndex = rawLines.getColumnIndex(COLUMN_ID);
						while (rawLines.moveToNext()) {
							// Each row becomes one JSON line keyed by its _id, so after upload the
							// ids can be handed to deleteEntries.
							logLines.add(rawLines.getLong(idIndex), composeJson(context, rawLines));
						}
					} finally {
						rawLines.close();
					}
				} finally {
					releaseDatabase();
				}
			} catch (Throwable e) {
				reportError(e);
				// Any failure discards the partial list and yields null. That includes a throwing
				// precondition or a row that composeJson cannot build.
				logLines = null;
			}
		}
		return logLines;
	}

	protected String composeJson(Context context, Cursor cursor) {
		String formattedString;
		/*
		 Values used to save the data built by the SDK. It's a JSON object that'll have it's
		 newly built field values.
		 */
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("type", "sdk_error_log");
			jsonObject.put("sdk_version_code", 11103);
			jsonObject.put("sender_name", "Android-API");
			jsonObject.put("os", "android");

			// Device, app and advertising-id values are read when the line is composed, not when
			// the error was stored.
			jsonObject.put("os_version", UrlIntentChecker.OS_VERSION);
			jsonObject.put("device_model", UrlIntentChecker.DEVICE_MODEL);
			jsonObject.put("device_manufacturer", UrlIntentChecker.DEVICE_MANUFACTURER);

			// Putting the version
			jsonObject.put("@version", 7);

			// Putting the app details
			jsonObject.put("app_id", ApiSettings.getApiKey(context));
			jsonObject.put("mad_id", UrlIntentChecker.getAdvertisingId(context));
			jsonObject.put("app_package_name", context.getPackageName());

			jsonObject.put("module", cursor.getString(cursor.getColumnIndex(VALUE_MODULE)));
			long rawTimeStamp = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
			jsonObject.put("sdt", TIMESTAMP_FORMAT.format(rawTimeStamp));

			// Reading if this is a development environment or not
			int columnIndex = cursor.getColumnIndex(COLUMN_DEV);
			// A NULL dev column, left by a non-development insert, omits the field; a stored 1
			// gives true.
			if (!cursor.isNull(columnIndex)) {
				jsonObject.put("dev", cursor.getInt(columnIndex) == 1);
			}

			// Putting tags
			jsonObject.put("tag", sanitizeTag(cursor.getString(cursor.getColumnIndex(COLUMN_TAG))));
			jsonObject.put("error_msg",
					cursor.getString(cursor.getColumnIndex(COLUMN_ERROR)));
			jsonObject.put("stacktrace",
					cursor.getString(cursor.getColumnIndex(COLUMN_STACKTRACE)));

			formattedString = jsonObject.toString();
		} catch (JSONException e) {
			// The JSONException is wrapped as unchecked. loadErrors catches it and returns null
			// for the whole batch.
			throw new RuntimeException("LogCentralLogLineComposer failed: ", e);
		}
		return formattedString;
	}

	synchronized void deleteEntries(List<Long> ids) {
		if (enabled) {
			try {
				SQLiteDatabase db = acquireDatabase();
				if (db != null) {
					try {
						// For ids [4, 9] this builds DELETE FROM error WHERE _id IN (4, 9);.
						String statement = String.format("DELETE FROM %s WHERE %s IN (%s);",
								TABLE_NAME,
								COLUMN_ID,
								TextUtils.join(", ", ids));
						db.execSQL(statement);
					} finally {
						releaseDatabase();
					}
				}
			} catch (Throwable e) {
				reportError(e);
			}
		}
	}

	synchronized void trimOldEntries() {
		if (enabled) {
			try {
				SQLiteDatabase db = acquireDatabase();
				if (db != null) {
					try {
						long currentCacheSize = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
						// For example, 1250 rows give LIMIT 250, which deletes the 250 lowest _id
						// rows. Because _id autoincrements, these are the oldest. With 1000 rows
						// or fewer nothing is deleted.
						if (currentCacheSize > 1000L) {
							String statement = String.format("DELETE FROM %s WHERE %s IN (%s);",
									TABLE_NAME,
									COLUMN_ID,
									"SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " ASC LIMIT " + (currentCacheSize - 1000L));
							db.execSQL(statement);
						}
					} finally {
						releaseDatabase();
					}
				}
			} catch (Throwable e) {
				reportError(e);
			}
		}
	}

	protected static String sanitizeTag(String tag) {
		// Spaces and tabs become underscores, so "net error" becomes "net_error". A null tag
		// throws here, which makes loadErrors return null.
		return tag.replace(' ', '_').replace('\t', '_');
	}
}
