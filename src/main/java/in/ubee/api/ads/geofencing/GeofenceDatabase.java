/*
 * Stores geofences in SQLite on top of IdleClosingDatabaseHelper, in two tables: geofences, with
 * one row per geofence, and monitored_retails, which links a geofence_id value to each of its
 * retail ids. Every operation gets the database through openDatabase and releases it in a finally
 * block. Each one also catches Throwable and passes it to reportError, so callers see no effect or
 * a null result instead of an exception. Inserts write both tables in one transaction. Loads
 * rebuild SimpleGeofence objects and run one monitored_retails query per geofence row.
 */
package in.ubee.api.ads.geofencing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import in.ubee.private_.IdleClosingDatabaseHelper;
import in.ubee.private_.Preconditions;

import java.util.ArrayList;
import java.util.List;

class GeofenceDatabase extends IdleClosingDatabaseHelper {

    private static final String DATABASE_NAME = "inlocomedia_bxxuif";

    /**
     * Any change of this number runs onUpgrade, which drops every stored geofence.
     */
    private static final int DATABASE_VERSION = 2;

    GeofenceDatabase(Context context, Thread.UncaughtExceptionHandler exceptionHandler) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, exceptionHandler);
    }

    /**
     * monitored_retails.geofence_id links to geofences.geofence_id by value only, with no foreign
     * key or unique constraint; readRetailIds joins the two by querying on that value.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE geofences(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "category TEXT, " +
                    "type INTEGER, " +
                    "geofence_id TEXT, " +
                    "latitude REAL, " +
                    "longitude REAL, " +
                    "radius REAL, " +
                    "expiration_date INTEGER, " +
                    "in_poll_rate INTEGER, " +
                    "out_poll_rate INTEGER, " +
                    "transition_types INTEGER, " +
                    "track_transition INTEGER);");

            db.execSQL("CREATE TABLE monitored_retails(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "geofence_id TEXT, " +
                    "retail_id TEXT);");

        } catch (Throwable e) {
            // The error is reported, not rethrown, so a failed create leaves tables missing and
            // later queries fail and are reported in turn.
            reportError(e);
        }
    }

    /**
     * Treats every version pair the same way: both tables are dropped and recreated empty, so no
     * data survives an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS geofences");
            db.execSQL("DROP TABLE IF EXISTS monitored_retails");
            onCreate(db);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    /**
     * An empty list returns before the database is opened. Because geofence_id is not unique,
     * inserting the same geofence twice stores two rows and doubles its retail rows, so later
     * loads return it twice with each retail id repeated.
     */
    void insertGeofences(List<SimpleGeofence> geofences) {
        try {
            if(geofences.size() > 0) {

                SQLiteDatabase db = openDatabase();

                // The transaction makes the geofence rows and their retail rows commit together or
                // not at all.
                db.beginTransaction();
                try {
                    for (SimpleGeofence geofence : geofences) {
                        db.insert("geofences", null, toContentValues(geofence));
                    }
                    // Retail ids are keyed by the geofence's id string, not by the generated _id.
                    for (SimpleGeofence geofence : geofences) {
                        for (String id : geofence.monitoredRetailIds) {
                            ContentValues values = new ContentValues();
                            values.put("geofence_id", geofence.id);
                            values.put("retail_id", id);
                            db.insert("monitored_retails", null, values);
                        }
                    }

                    // If an insert throws, the transaction still ends, uncommitted, and the
                    // database is released.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    releaseDatabase();
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    /**
     * The two deletes run outside a transaction: if the second one fails, the geofences table
     * stays emptied while retail rows remain.
     */
    void clearAll() {
        try {
            SQLiteDatabase db = openDatabase();
            try {
                db.delete("geofences", null, null);
                db.delete("monitored_retails", null, null);
            } finally {
                releaseDatabase();
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    /**
     * Returns only rows whose type column equals 1, with each row's retail ids attached. Returns
     * null both when no row matches and on any failure, and never returns an empty list.
     */
    @Nullable
    List<SimpleGeofence> loadGeofences() {
        try {
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.query("geofences", null, "type=?", new String[]{String.valueOf(1)}, null, null, null);

            List<SimpleGeofence> geofences = null;
            try {
                // When the cursor is empty, geofences stays null.
                if (cursor.moveToFirst()) {
                    geofences = readGeofences(db, cursor);
                }
            } finally {
                // The cursor is closed before the database is released, and both happen even if
                // reading a row throws.
                cursor.close();
                releaseDatabase();
            }
            return geofences;
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    /**
     * Returns the first row whose geofence_id matches, of any type, or null when nothing matches
     * or on failure.
     */
    @Nullable
    SimpleGeofence loadGeofence(String geofenceId) {
        try {
            SQLiteDatabase db = openDatabase();
            Cursor cursor = db.query("geofences", null, "geofence_id=?", new String[] {geofenceId}, null, null, null);

            SimpleGeofence geofence = null;
            try {
                if (cursor.moveToFirst()) {
                    geofence = readGeofence(db, cursor);
                }
            } finally {
                cursor.close();
                releaseDatabase();
            }
            return geofence;
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    /**
     * Passes the acquired database through Preconditions.checkNotNull before returning it. Callers
     * pair each successful open with releaseDatabase in a finally block.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db = acquireDatabase();
        Preconditions.checkNotNull(db, "Geofence Database");
        return db;
    }

    /**
     * Rewinds the cursor itself, so the list starts at the first row even though the caller has
     * already moved there. Column indexes are looked up once, before the loop. With n rows this
     * costs n further queries, one per readRetailIds call.
     */
    private static ArrayList<SimpleGeofence> readGeofences(SQLiteDatabase db, Cursor cursor) {
        ArrayList<SimpleGeofence> geofences = new ArrayList<>();

        if (cursor.moveToFirst()) {

            int typeField = cursor.getColumnIndex("type");
            int categoryField = cursor.getColumnIndex("category");
            int geofenceIdField = cursor.getColumnIndex("geofence_id");
            int latitudeField = cursor.getColumnIndex("latitude");
            int longitudeField = cursor.getColumnIndex("longitude");
            int radiusField = cursor.getColumnIndex("radius");
            int expirationDateField = cursor.getColumnIndex("expiration_date");
            int inPollRateField = cursor.getColumnIndex("in_poll_rate");
            int outPollRateField = cursor.getColumnIndex("out_poll_rate");
            int transitionTypesField = cursor.getColumnIndex("transition_types");
            int isTrackableField = cursor.getColumnIndex("track_transition");

            do {

                // Argument order must match the package-private constructor. track_transition is
                // stored as an integer, and any non-zero value reads as true.
                SimpleGeofence geofence = new SimpleGeofence(
                        cursor.getInt(typeField),
                        cursor.getString(categoryField),
                        cursor.getString(geofenceIdField),
                        cursor.getDouble(latitudeField),
                        cursor.getDouble(longitudeField),
                        cursor.getDouble(radiusField),
                        cursor.getLong(expirationDateField),
                        cursor.getLong(inPollRateField),
                        cursor.getLong(outPollRateField),
                        cursor.getInt(transitionTypesField),
                        cursor.getInt(isTrackableField) != 0,
                        readRetailIds(db, cursor.getString(geofenceIdField)));

                geofences.add(geofence);

            } while (cursor.moveToNext());
        }

        return geofences;
    }

    /**
     * A fresh cursor sits before the first row, so the moveToNext loop visits every matching row.
     * Rows whose _id or retail_id is null are skipped, and no matches give an empty list.
     */
    private static List<String> readRetailIds(SQLiteDatabase db, String geofenceId) {
        Cursor cursor = db.query("monitored_retails", null, "geofence_id=?",
                new String[] {geofenceId}, null, null, null);

        List<String> list = new ArrayList<>();

        int idField = cursor.getColumnIndex("_id");
        int retailIdField = cursor.getColumnIndex("retail_id");

        while (cursor.moveToNext()) {
            if (!cursor.isNull(idField) && !cursor.isNull(retailIdField)) {
                list.add(cursor.getString(retailIdField));
            }
        }

        cursor.close();
        return list;
    }

    /**
     * _id is left out so AUTOINCREMENT assigns it, and retail ids are written separately by
     * insertGeofences. trackTransition is stored as 1 or 0, matching the non-zero test on the read
     * side.
     */
    private static ContentValues toContentValues(SimpleGeofence geofence) {
        ContentValues values = new ContentValues();
        values.put("type", geofence.type);
        values.put("category", geofence.category);
        values.put("geofence_id", geofence.id);
        values.put("latitude", geofence.latitude);
        values.put("longitude", geofence.longitude);
        values.put("radius", geofence.radius);
        values.put("expiration_date", geofence.expirationDate);
        values.put("in_poll_rate", geofence.inPollRate);
        values.put("out_poll_rate", geofence.outPollRate);
        values.put("transition_types", geofence.transitionTypes);
        values.put("track_transition", geofence.trackTransition ? 1 : 0);
        return values;
    }

    /**
     * Reads only the cursor's current row, with the same column mapping as readGeofences, but
     * looks up the column indexes on every call.
     */
    private static SimpleGeofence readGeofence(SQLiteDatabase db, Cursor cursor) {

        SimpleGeofence geofence = new SimpleGeofence(
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getString(cursor.getColumnIndex("category")),
                cursor.getString(cursor.getColumnIndex("geofence_id")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getDouble(cursor.getColumnIndex("radius")),
                cursor.getLong(cursor.getColumnIndex("expiration_date")),
                cursor.getLong(cursor.getColumnIndex("in_poll_rate")),
                cursor.getLong(cursor.getColumnIndex("out_poll_rate")),
                cursor.getInt(cursor.getColumnIndex("transition_types")),
                cursor.getInt(cursor.getColumnIndex("track_transition")) != 0,
                readRetailIds(db, cursor.getString(cursor.getColumnIndex("geofence_id"))));

        return geofence;
    }

}
