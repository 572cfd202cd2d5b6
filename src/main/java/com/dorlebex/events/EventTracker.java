/*
 * Collects events as JSON objects in an in-memory queue while trackingEnabled is set, stamping
 * each with a session id that is created on first use. The queue is sent under "events" when it
 * reaches BATCH_SIZE, or when sendEvents or endSession is called. Before sending, the queue is
 * copied and cleared. A failed or unsuccessful send puts that batch back at the front of the
 * queue. The same sendEvents call also posts the transactions stored in the cache database,
 * deleting them only after a successful response. All logEvent overloads feed into the
 * synchronized add.
 */
package com.dorlebex.events;

import android.content.Context;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.server_connect.ApiClient;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Queues the widgets' events while tracking is on and sends them in batches, with the queued
 * promoted-app transactions. zone is the widget type (or the feed's session id), placement the
 * style id (or the feed's request id).
 */
public class EventTracker {

    public static final String EVENT_TYPE = "event";
    public static final String EVENT_TYPE_DEFAULT = "default";
    public static final String EVENT_TYPE_WRONG_PASSWORD = "wrong_password";
    public static final String DEFAULT_ACTION = "view";
    public static final String OPEN_EVENT = "open";
    public static final String CLOSED_EVENT = "close";

    /** Set from the server config. */
    public static boolean trackingEnabled;

    /**
     * Queue length at which add sends at once, so with 20 the twentieth queued event triggers
     * sendEvents.
     */
    static final int BATCH_SIZE = 20;
    private static EventTracker instance;

    private final Context context;
    /**
     * Events waiting to be sent, oldest first. It is only touched from synchronized methods of
     * this object.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * Shared by every event until endSession clears it, after which add creates a fresh random
     * UUID.
     */
    private String sessionId;
    /**
     * True while a transactions request is out, so a second sendEvents does not post the same
     * stored rows again before the first answer arrives.
     */
    private boolean sendingTransactions;

    /**
     * Keeps one tracker per application context. A different application context replaces the
     * instance, and the new tracker starts with an empty queue and no session.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EventTracker(context.getApplicationContext());
        }
        return instance;
    }

    private EventTracker(Context context) {
        this.context = context;
    }

    public void logEvent(Context context, String zone, String placement, String eventType, EventParams params,
                         String category, String action, String label, boolean flag) {
        add(zone, placement, eventType, params, category, action, label, 0, flag);
    }

    /**
     * The overloads differ only in what they supply: missing params become null, a missing value
     * becomes 0 and a missing type becomes EVENT_TYPE_DEFAULT.
     */
    public void logEvent(Context context, String zone, String placement, String eventType, String category,
                         String action, String label, int value, boolean flag) {
        add(zone, placement, eventType, null, category, action, label, value, flag);
    }

    public void logEvent(Context context, String zone, String placement, String category, String action,
                         String label, int value, boolean flag) {
        add(zone, placement, EVENT_TYPE_DEFAULT, null, category, action, label, value, flag);
    }

    public void logEvent(Context context, String zone, String placement, String eventType, String category,
                         String action, String label, boolean flag) {
        add(zone, placement, eventType, null, category, action, label, 0, flag);
    }

    private synchronized void add(String zone, String placement, String eventType, Map<String, String> params,
                                  String category, String action, String label, int value, boolean flag) {
        // With tracking off, events are dropped rather than kept for later.
        if (!trackingEnabled) {
            return;
        }
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        try {
            // JSONObject.put with a null value removes the key, so a null params or label leaves
            // that field out of the event. A JSONException drops just this one event.
            queue.add(new JSONObject().put("session", sessionId).put("zone", zone).put("placement", placement)
                    .put("type", eventType).put("category", category).put("action", action).put("label", label)
                    .put("value", value).put("flag", flag).put("params", params == null ? null : new JSONObject(params))
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
        // Checked after every add. After a requeue the queue can hold more than BATCH_SIZE, and it
        // is then sent on the next add.
        if (queue.size() >= BATCH_SIZE) {
            sendEvents();
        }
    }

    /** Sends the queued events (while tracking is on) and the queued transactions. */
    public synchronized void sendEvents() {
        // Only events depend on trackingEnabled; the transactions below are sent either way.
        if (trackingEnabled && !queue.isEmpty()) {
            // Copying and then clearing means events added while the request is in flight go into
            // the emptied queue, and the callback holds exactly the batch that was sent.
            final List<JSONObject> batch = new ArrayList<>(queue);
            queue.clear();
            ApiClient.getInstance(context).send("events", wrap("events", batch), new ServerCallback<Boolean>() {
                @Override
                public void onResponse(ServerResponse<?> response) {
                    // An unsuccessful status is treated like a network failure, so the batch is
                    // requeued.
                    if (!response.getResponseStatus().isSuccessful()) {
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    requeue(batch);
                }
            });
        }
        final CacheDatabase.TransactionsTable table = CacheDatabase.getInstance(context).getTransactionsTable();
        // Loaded on every call; the keys are the row ids later used to delete exactly the rows
        // that were sent.
        final Map<Long, JSONObject> transactions = table.loadTransactions();
        if (!sendingTransactions && !transactions.isEmpty()) {
            sendingTransactions = true;
            ApiClient.getInstance(context).send("transactions", wrap("transactions", transactions.values()),
                    new ServerCallback<Boolean>() {
                        @Override
                        public void onResponse(ServerResponse<?> response) {
                            if (response.getResponseStatus().isSuccessful()) {
                                // Only the ids loaded for this request are removed, so
                                // transactions stored in the meantime stay for a later send.
                                table.removeTransactions(transactions.keySet());
                            }
                            sendingTransactions = false;
                        }

                        @Override
                        public void onFailure() {
                            // On failure the rows stay in the database and go out on a later
                            // sendEvents.
                            sendingTransactions = false;
                        }
                    });
        }
    }

    private synchronized void requeue(List<JSONObject> batch) {
        // Inserted at index 0 so resent events stay ahead of newer ones; for example, batch [a,b]
        // plus queue [c] gives [a,b,c].
        queue.addAll(0, batch);
    }

    /** Sends what is queued; the next event starts a new session. */
    public synchronized void endSession() {
        sendEvents();
        // Cleared after sending, so the sent events keep the old id and the next add starts a new
        // session.
        sessionId = null;
    }

    /**
     * Builds {key: [items]} in iteration order; for example, wrap("events", [e1,e2]) gives
     * {"events":[e1,e2]}. Any JSONException is rethrown unchecked.
     */
    private static JSONObject wrap(String key, Iterable<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        try {
            return new JSONObject().put(key, array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
