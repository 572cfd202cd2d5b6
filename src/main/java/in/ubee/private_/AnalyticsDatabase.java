/*
 * Stores ad analytics in SQLite and turns them back into JSON for sending. Each ad gets one row in
 * the analytics table, created by insertAnalytics and later filled column by column through
 * saveAnalytics. Per-ad events go into the event table, one row per analytics id and key, linked
 * through analytics_id. loadPendingAnalytics reads analytics rows, merges each row's events into
 * one JSON string and returns the strings with their ids, so deleteAnalytics can remove what was
 * sent, while trimAnalytics caps the backlog at 1,000 rows. Every data method is synchronized on
 * the instance, pairs acquireDatabase with releaseDatabase, and passes failures to reportError
 * instead of throwing.
 */
package in.ubee.private_;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import in.ubee.api.ApiSettings;
import in.ubee.api.UbeeOptions;
import in.ubee.api.profile.UrlIntentChecker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import org.json.JSONObject;

class AnalyticsDatabase extends IdleClosingDatabaseHelper {

    private static final String TAG = LogTags.tag(AnalyticsDatabase.class);

    /**
     * Formats timestamps in UTC. The last field uses "SSS", so the digits after the dot are
     * milliseconds.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        // Without this the formatter would use the device's zone while still printing the literal
        // Z suffix.
        DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "UTC"));
    }

    AnalyticsDatabase(Context context, Thread.UncaughtExceptionHandler errorHandler) {
        // Schema version 6; raising it makes onUpgrade drop and rebuild both tables.
        super(context, "inlocomedia_oehkxth.db", null, 6, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE analytics(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "timestamp INTEGER, " +
                    "ad_id TEXT, " +
                    "ad_type TEXT, " +
                    "request_agent TEXT, " +
                    "connection_type INTEGER, " +
                    "mobile_connection_type INTEGER, " +
                    "dev INTEGER" +
                    "); ");

            // Rows here are identified by analytics_id plus key, and saveEvent keeps one row per
            // pair by updating an existing match instead of inserting.
            db.execSQL("CREATE TABLE event(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "analytics_id TEXT NOT NULL, " +
                    "key TEXT NOT NULL, " +
                    "triggered INTEGER, " +
                    "duration TEXT, " +
                    "ad_error TEXT, " +
                    "error_message TEXT" +
                    "); ");
        } catch (Throwable t) {
            // Failures go to reportError rather than propagating out of the open call.
            reportError(t);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // An upgrade discards every stored analytics and event row instead of migrating them,
            // then recreates the current schema.
            db.execSQL("DROP TABLE IF EXISTS analytics");
            db.execSQL("DROP TABLE IF EXISTS event");
            onCreate(db);
        } catch (Throwable t) {
            reportError(t);
        }
    }

    synchronized long insertAnalytics(Context context) {
        ContentValues values = new ContentValues();
        // This timestamp is what trimAnalytics orders by and what loadPendingAnalytics sends as
        // sdt.
        values.put("timestamp", System.currentTimeMillis());
        //noinspection ConstantConditions
        if (UbeeOptions.getInstance(context).isDevelopmentEnvironment()) {
            // Outside the development environment dev stays null, which loadPendingAnalytics
            // treats as not dev.
            values.put("dev", 1);
        }
        return writeAnalytics(-1, values);
    }

    synchronized long saveAnalytics(long id, ContentValues values) {
        return writeAnalytics(id, values);
    }

    /**
     * An id of -1 selects an insert and any other id an update of that row. The result is the row
     * id, or -1 when the insert fails, no row matched the update, the database could not be
     * acquired, or anything threw. For example, updating id 42 after that row was deleted returns
     * -1.
     */
    private synchronized long writeAnalytics(long id, ContentValues values) {
        long result = -1;
        try {
            SQLiteDatabase db = acquireDatabase();
            if (db != null) {
                try {
                    if (id == -1) {
                        id = db.insert("analytics", null, values);
                    } else if (db.update("analytics", values, "_id=?", new String[]{String.valueOf(id)}) == 0) {
                        id = -1;
                    }
                } finally {
                    // Runs even when a statement throws, so the acquire is always released.
                    releaseDatabase();
                }
                result = id;
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return result;
    }

    /**
     * Upserts one event. It looks up the row for this analytics id and key; if one is found it is
     * updated with values, and the method returns whether a row changed. Otherwise a new row is
     * inserted, and the method returns whether the insert gave an id. The insert path writes
     * analytics_id and key into the caller's values object itself.
     */
    synchronized boolean saveEvent(long analyticsId, String key, ContentValues values) {
        boolean result = false;
        try {
            SQLiteDatabase db = acquireDatabase();
            if (db != null) {
                long id;
                Cursor c = null;
                try {
                    c = db.query("event",
                            new String[]{"_id"},
                            "analytics_id=? AND key=?",
                            new String[]{String.valueOf(analyticsId), key},
                            null,
                            null,
                            null);

                    if (c.moveToNext()) {
                        id = c.getLong(0);
                        // An update merges columns, so an impression that first fired and later
                        // failed keeps both triggered and its error in one row.
                        result = db.update("event", values, "_id=?", new String[]{String.valueOf(id)}) > 0;
                    } else {
                        values.put("analytics_id", analyticsId);
                        values.put("key", key);
                        id = db.insert("event", null, values);
                        result = id > -1;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    releaseDatabase();
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
        return result;
    }

    /**
     * Deletes the given analytics rows and their events with one statement each. The ids are
     * joined into an IN list, so ids 3 and 7 become IN (3, 7).
     */
    synchronized void deleteAnalytics(List<Long> ids) {
        try {
            SQLiteDatabase db = acquireDatabase();
            if (db != null) {
                try {
                    String idsStr = TextUtils.join(", ", ids);
                    String analyticsSql = String.format("DELETE FROM %s WHERE %s IN (%s);",
                            "analytics", "_id", idsStr);
                    String eventSql = String.format("DELETE FROM %s WHERE %s IN (%s);",
                            "event", "analytics_id", idsStr);
                    db.execSQL(analyticsSql);
                    db.execSQL(eventSql);
                } finally {
                    releaseDatabase();
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }

    /**
     * Keeps the analytics table at no more than 1,000 rows by removing the oldest by timestamp
     * together with their events. With 1,250 rows the subquery selects the 250 oldest ids, which
     * leaves 1,000.
     */
    synchronized void trimAnalytics() {
        try {
            SQLiteDatabase db = acquireDatabase();
            if (db != null) {
                try {
                    long analyticsCount = DatabaseUtils.queryNumEntries(db, "analytics");
                    if (analyticsCount > 1_000) {
                        String idsSql = ("SELECT _id FROM analytics ORDER BY timestamp ASC LIMIT " + (analyticsCount - 1000));
                        String deleteSql = "DELETE FROM %s WHERE %s IN (" + idsSql + ");";

                        // Events go first because the same subquery runs again for each statement.
                        // Deleting analytics first would make it select the next-oldest ids, so
                        // the removed rows' events would stay and newer rows' events would be
                        // lost.
                        db.execSQL(String.format(deleteSql, "event", "analytics_id"));
                        db.execSQL(String.format(deleteSql, "analytics", "_id"));
                    }
                } finally {
                    releaseDatabase();
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }

    /**
     * Builds one JSON string per analytics row, paired with its id, for up to limit rows, or all
     * rows when limit is zero or less; no order is requested. It returns an empty list when the
     * table is empty, and null when the database could not be acquired or any step threw, so
     * callers must check for null.
     */
    @Nullable
    synchronized IdValueList<String> loadPendingAnalytics(@NonNull Context context, int limit) {
        IdValueList<String> result = null;
        try {
            SQLiteDatabase db = acquireDatabase();
            if (db != null) {
                Cursor c = null;
                try {
                    c = db.query("analytics", null, null, null, null, null, null, (limit > 0 ? String.valueOf(limit) : null));
                    result = new IdValueList<>();

                    int idIdx = c.getColumnIndex("_id");
                    int timestampIdx = c.getColumnIndex("timestamp");
                    int adIdIdx = c.getColumnIndex("ad_id");
                    int adTypeIdx = c.getColumnIndex("ad_type");
                    int requestAgentIdx = c.getColumnIndex("request_agent");
                    int connectionTypeIdx = c.getColumnIndex("connection_type");
                    int mobileConnectionTypeIdx = c.getColumnIndex("mobile_connection_type");
                    int devIdx = c.getColumnIndex("dev");

                    // Values that are the same for every row are read once, before the loop.
                    String appPackageName = context.getPackageName();
                    String appId = ApiSettings.getPrimaryModel(context).getAppId();
                    String madId = UrlIntentChecker.getAdvertisingId(context);
                    String deviceModel = UrlIntentChecker.DEVICE_MODEL;
                    String deviceManufacturer = UrlIntentChecker.DEVICE_MANUFACTURER;
                    int osVersion = UrlIntentChecker.OS_VERSION;

                    while (c.moveToNext()) {
                        JSONObject analytics = new JSONObject();
                        analytics.put("type", "sdk_analytics");
                        analytics.put("@version", 6);

                        // sdt is the row's creation time in UTC with milliseconds; a timestamp of
                        // 0 gives 1970-01-01T00:00:00.000Z.
                        long timestamp = c.getLong(timestampIdx);
                        analytics.put("sdt", DATE_FORMAT.format(new Date(timestamp)));
                        analytics.put("device_model", deviceModel);
                        analytics.put("device_manufacturer", deviceManufacturer);
                        analytics.put("sdk_version_code", 11103);
                        analytics.put("os", "android");
                        analytics.put("os_version", osVersion);
                        analytics.put("app_package_name", appPackageName);
                        analytics.put("app_id", appId);
                        analytics.put("mad_id", madId);

                        // Columns never written stay null and are left out of the JSON instead of
                        // being sent as null. Some JSON keys differ from the column names:
                        // request_agent becomes req_agent and connection_type becomes con.
                        if (!c.isNull(adIdIdx)) {
                            analytics.put("ad_id", c.getString(adIdIdx));
                        }

                        if (!c.isNull(adTypeIdx)) {
                            analytics.put("ad_type", c.getString(adTypeIdx));
                        }

                        if (!c.isNull(requestAgentIdx)) {
                            analytics.put("req_agent", c.getString(requestAgentIdx));
                        }

                        if (!c.isNull(connectionTypeIdx)) {
                            analytics.put("con", c.getInt(connectionTypeIdx));
                        }

                        if (!c.isNull(mobileConnectionTypeIdx)) {
                            analytics.put("mob_con_type", c.getInt(mobileConnectionTypeIdx));
                        }

                        // Any non-null dev value is sent as true; insertAnalytics only ever writes
                        // it as 1.
                        if (!c.isNull(devIdx)) {
                            analytics.put("dev", true);
                        }

                        long id = c.getLong(idIdx);
                        // Events are read through the same acquired database, before the finally
                        // block releases it.
                        addEvents(db, id, analytics);
                        result.add(id, analytics.toString());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    releaseDatabase();
                }
            }
        } catch (Throwable t) {
            reportError(t);
            result = null;
        }
        return result;
    }

    /**
     * Adds each event of analytics row id to the same JSON object, prefixing the event's fields
     * with its key and an underscore. For example, key click with triggered 1 adds click_fired
     * true, and a json event with duration 350 adds json_duration 350. Rows with a null key are
     * skipped, and a triggered value other than 1 adds nothing. Errors are reported without
     * failing the caller, so a row can be sent with only some of its events.
     */
    private void addEvents(SQLiteDatabase db, long id, JSONObject analytics) {
        try {
            Cursor c = db.query("event", null, "analytics_id=?", new String[]{String.valueOf(id)}, null, null, null);
            try {
                int keyIdx = c.getColumnIndex("key");
                int triggeredIdx = c.getColumnIndex("triggered");
                int durationIdx = c.getColumnIndex("duration");
                int adErrorIdx = c.getColumnIndex("ad_error");
                int errorMessageIdx = c.getColumnIndex("error_message");

                while (c.moveToNext()) {
                    if (!c.isNull(keyIdx)) {
                        String key = c.getString(keyIdx) + '_';
                        if (!c.isNull(triggeredIdx) && (c.getInt(triggeredIdx) == 1)) {
                            analytics.put(key + "fired", true);
                        }

                        if (!c.isNull(durationIdx)) {
                            analytics.put(key + "duration", c.getLong(durationIdx));
                        }

                        if (!c.isNull(adErrorIdx)) {
                            analytics.put(key + "ad_error", c.getString(adErrorIdx));
                        }

                        if (!c.isNull(errorMessageIdx)) {
                            analytics.put(key + "error_msg", c.getString(errorMessageIdx));
                        }
                    }
                }
            } finally {
                c.close();
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }
}
