package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.ConfigReadyEvent;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The SDK's backend: config, feed content, events and transactions. Results reach the callbacks on
 * the main thread.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The backend's base URL: the system property dorlebex.base.url, or a placeholder. */
    static String url(String path) {
        return System.getProperty("dorlebex.base.url", "http://dorlebex.invalid/") + path;
    }

    public void loadConfig(Context context, ServerCallback<AppConfig> callback) {
        get(url("config"), callback, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                return new AppConfig(json);
            }
        });
    }

    public void loadFeedContent(Context context, String widgetType, ServerCallback<BannerContent> callback) {
        get(url("feed?widget=" + widgetType), callback, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                return BannerContent.fromJson(json);
            }
        });
    }

    /**
     * A widget class's static cache method, e.g. BannerView::prepareAssets: downloads the files of a
     * style and stores the style under its widget's TAG, tagged with the class; true when all arrived.
     */
    public interface StyleCacheMethod {
        boolean cache(Context context, JSONObject style);
    }

    /**
     * Caches a widget's style off the main thread: takes the first style of the stored config whose
     * "widget" is one of the classes given and runs that class's cache method. The callback gets its
     * answer on the main thread, false when the config has no such style. Until the config is ready
     * this waits for ConfigReadyEvent.
     */
    public void cacheWidgetStyle(final Context context, final Map<String, StyleCacheMethod> methods,
                                 final ServerCallback<Boolean> callback) {
        if (!DorlebexSDK.configReady) {
            EventBus.getDefault().register(new PendingStyle(this, context, methods, callback));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean cached = false;
                AppConfig config = CacheDatabase.getInstance(context).getConfigTable().loadAppConfig();
                JSONArray styles = config == null ? null : config.getConfigJson().optJSONArray("styles");
                for (int i = 0; styles != null && i < styles.length(); i++) {
                    JSONObject style = styles.optJSONObject(i);
                    StyleCacheMethod method = style == null ? null : methods.get(style.optString("widget"));
                    if (method != null) {
                        cached = method.cache(context, style);
                        break;
                    }
                }
                final ServerResponse<Boolean> response = new ServerResponse<>(cached, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /** A style request made before the config was ready; it runs on ConfigReadyEvent. */
    public static class PendingStyle {
        private final ApiClient client;
        private final Context context;
        private final Map<String, StyleCacheMethod> methods;
        private final ServerCallback<Boolean> callback;

        PendingStyle(ApiClient client, Context context, Map<String, StyleCacheMethod> methods,
                     ServerCallback<Boolean> callback) {
            this.client = client;
            this.context = context;
            this.methods = methods;
            this.callback = callback;
        }

        public void onEvent(ConfigReadyEvent event) {
            EventBus.getDefault().unregister(this);
            client.cacheWidgetStyle(context, methods, callback);
        }
    }

    /** Posts a batch ({"events": [...]} or {"transactions": [...]}) to events or transactions. */
    public void send(String path, JSONObject batch, ServerCallback<Boolean> callback) {
        Request request = new Request.Builder().url(url(path)).post(RequestBody.create(JSON, batch.toString())).build();
        enqueue(request, callback, null);
    }

    private void get(String url, ServerCallback<?> callback, Parser parser) {
        enqueue(new Request.Builder().url(url).build(), callback, parser);
    }

    private interface Parser {
        Object parse(JSONObject json) throws Exception;
    }

    private void enqueue(final Request request, final ServerCallback<?> callback, final Parser parser) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                Logger.warn(TAG, request.urlString() + ": " + e.getMessage());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                Object data = null;
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        data = parser == null ? Boolean.TRUE : parser.parse(new JSONObject(body));
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, request.urlString() + ": " + e.getMessage());
                }
                final ServerResponse<Object> result = new ServerResponse<>(data, data != null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }
}
