/*
 * Keeps the SDK's cached data in one SQLite file with two tables. The config table maps a key to a
 * JSON text, and the app config lives under one fixed key. The transactions table queues each
 * transaction's JSON in rows that are removed by id once handled. The inner table classes share
 * the outer helper's readable and writable databases.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.structure.ContentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's SQLite store: the server config and widget styles by key, and the transactions waiting
 * to be sent.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    private static final String APP_CONFIG_KEY = "app_config";
    private static CacheDatabase instance;

    private final Context context;
    private final ConfigTable configTable = new ConfigTable();
    private final TransactionsTable transactionsTable = new TransactionsTable();

    public static synchronized CacheDatabase getInstance(Context context) {
        // The instance is tied to the application context, so an Activity and its application
        // reuse one helper. A different application context replaces it, and synchronized keeps
        // concurrent first calls from building two.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private CacheDatabase(Context context) {
        // The schema is at version 1 and onUpgrade is empty, so raising the version would leave
        // the existing tables unchanged.
        super(context, "dorlebex_cache.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Key is the primary key, so saveConfig's replace on conflict leaves at most one row per
        // key.
        db.execSQL("CREATE TABLE config (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
        // AUTOINCREMENT ids only grow, so sorting by id gives the order in which rows were
        // inserted.
        db.execSQL("CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ConfigTable getConfigTable() {
        return configTable;
    }

    public TransactionsTable getTransactionsTable() {
        return transactionsTable;
    }

    public class ConfigTable {

        /** The JSON stored under the key, or null. */
        public JSONObject loadConfig(String key) {
            Cursor cursor = getReadableDatabase().query("config", new String[]{"value"}, "key = ?",
                    new String[]{key}, null, null, null);
            try {
                // A missing key and a stored text that is not valid JSON both give null. The
                // finally block closes the cursor in every case.
                return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
            } catch (JSONException e) {
                return null;
            } finally {
                cursor.close();
            }
        }

        public void saveConfig(String key, JSONObject value) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value.toString());
            // Saving under an existing key replaces that row. For example, a second save of the
            // app config overwrites the first.
            getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public AppConfig loadAppConfig() {
            JSONObject json = loadConfig(APP_CONFIG_KEY);
            // AppConfig copies the JSON through its text, so changing the returned config does not
            // touch the stored row until saveAppConfig runs.
            return json == null ? null : new AppConfig(json);
        }

        public void saveAppConfig(AppConfig config) {
            saveConfig(APP_CONFIG_KEY, config.getConfigJson());
        }
    }

    public class TransactionsTable {

        public void addTransaction(ContentTransaction transaction) {
            ContentValues values = new ContentValues();
            values.put("value", transaction.toJson().toString());
            getWritableDatabase().insert("transactions", null, values);
        }

        /** The queued transactions by row id, oldest first. */
        public Map<Long, JSONObject> loadTransactions() {
            // LinkedHashMap keeps the id order of the query, so the oldest transaction is iterated
            // first.
            Map<Long, JSONObject> result = new LinkedHashMap<>();
            Cursor cursor = getReadableDatabase().query("transactions", new String[]{"id", "value"},
                    null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    result.put(cursor.getLong(0), new JSONObject(cursor.getString(1)));
                }
            } catch (JSONException ignored) {
            } finally {
                cursor.close();
            }
            return result;
        }

        public void removeTransactions(Iterable<Long> ids) {
            for (Long id : ids) {
                // Runs one delete per id. An id that is no longer in the table deletes nothing.
                getWritableDatabase().delete("transactions", "id = ?", new String[]{String.valueOf(id)});
            }
        }
    }
}
