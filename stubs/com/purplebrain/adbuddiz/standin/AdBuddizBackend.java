// Stand-in for the AdBuddiz ad backend, the SDK's server, which is not to be had: a plain HTTP
// server on 127.0.0.1 (a free port) for the example and the tests. Point the SDK at it with the
// system property "adbuddiz.url" = url(). It serves the config (a 403 with the Base64-encoded
// error APP_REFUSED for an app in refusedApps), each app the ads of its catalogue once, in order,
// skipping the apps the SDK found installed (then 204, "no ad"), the creatives as solid PNGs and
// a click page (404 for anything else). Every request but the creatives is recorded as "path body".
package com.purplebrain.adbuddiz.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdBuddizBackend implements Closeable {
    public final JSONObject config;
    /** The ads on offer; each is for the interstitial slot or, with "incentive" true, the rewarded one. */
    public final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    public final Set<String> refusedApps = new CopyOnWriteArraySet<>();
    public final List<String> recorded = new CopyOnWriteArrayList<>();
    /** When set, ad requests are answered with this error name instead of an ad. */
    public volatile String adError = null;
    private final Map<String, Set<String>> served = new HashMap<>();
    private final HttpServer server;

    public AdBuddizBackend() throws IOException, JSONException {
        config = new JSONObject().put("maxAge", 86400000L).put("adTypes", new JSONArray().put("ADBUDDIZ").put("RTB"))
                .put("reportedErrors", new JSONArray().put("INVALID_AD")).put("maxRtbContentLength", 10000)
                .put("imageCacheMaxCount", 20).put("imageCacheMaxSize", 1000000).put("showDelay", 3000);
        ads.add(imageAd("i1", false));
        ads.add(rtbAd("r1", false, "<html><body>RTB ad r1</body></html>"));
        ads.add(imageAd("v1", true));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** An image ad for the app "com.example.<id>", with a portrait and a landscape creative. */
    public static JSONObject imageAd(String id, boolean incentive) throws JSONException {
        JSONArray resources = new JSONArray();
        for (String orientation : new String[] {"PORTRAIT", "LANDSCAPE"}) {
            resources.put(new JSONObject().put("type", "MEDIA").put("orientation", orientation)
                    .put("url", "creative/" + id + "-" + orientation.toLowerCase() + ".png"));
        }
        return ad(id, "ADBUDDIZ", incentive).put("packageName", "com.example." + id).put("appId", id)
                .put("url", "click/" + id).put("resources", resources);
    }

    public static JSONObject rtbAd(String id, boolean incentive, String html) throws JSONException {
        JSONObject creative = new JSONObject().put("type", "MEDIA").put("orientation", "PORTRAIT").put("content", html);
        return ad(id, "RTB", incentive).put("content", html).put("resources", new JSONArray().put(creative));
    }

    private static JSONObject ad(String id, String provider, boolean incentive) throws JSONException {
        return new JSONObject().put("id", id).put("provider", provider).put("incentive", incentive)
                .put("orientation", "BOTH").put("duration", 86400000L);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = read(exchange.getRequestBody());
        try {
            if (path.startsWith("creative/") && path.endsWith(".png")) {
                // a portrait creative is blue and upright, a landscape one orange and wide
                boolean portrait = path.endsWith("-portrait.png");
                BufferedImage image = new BufferedImage(portrait ? 48 : 80, portrait ? 80 : 48, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, (portrait ? Color.BLUE : Color.ORANGE).getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
            recorded.add(path + " " + body);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String app = request.optString("app");
            if (path.equals("config")) {
                if (refusedApps.contains(app)) {
                    send(exchange, 403, "text/plain", Base64.getEncoder().encode("APP_REFUSED".getBytes(StandardCharsets.UTF_8)));
                } else {
                    send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("ad")) {
                JSONObject ad = adError != null ? new JSONObject().put("error", adError) : nextAd(app, request);
                if (ad == null) {
                    send(exchange, 204, null, null);
                } else {
                    send(exchange, 200, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("click/")) {
                String page = "<html><body>You tapped ad " + path.substring(6) + ".</body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("report")) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The first ad of the slot not served to the app yet and not for an app it has; it starts now. */
    private synchronized JSONObject nextAd(String app, JSONObject request) throws JSONException {
        Set<String> done = served.computeIfAbsent(app, a -> new HashSet<>());
        String installed = String.valueOf(request.optJSONArray("installed"));
        for (JSONObject ad : ads) {
            if (ad.getBoolean("incentive") == request.optBoolean("incentive") && !done.contains(ad.getString("id"))
                    && !installed.contains("\"" + ad.optString("appId", "-") + "\"")) {
                done.add(ad.getString("id"));
                return new JSONObject(ad.toString()).put("startTime", System.currentTimeMillis() - 1000);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
