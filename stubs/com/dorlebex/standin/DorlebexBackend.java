// Stand-in for the Dorlebex SDK's backend server, which is not to be had: a plain HTTP server on
// 127.0.0.1 (a free port) that serves the config (version, tracking flag, SDK assets, one style for
// each widget class), the asset files (solid placeholder PNGs and a short beep WAV, made here), feed
// items per widget type (one of each FeedItemType), and records the events and transactions it gets.
// Point the SDK at it with System.setProperty("dorlebex.base.url", backend.baseUrl()).
package com.dorlebex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class DorlebexBackend {

    static final String[] ITEM_TYPES = {"GOOGLE_PLAY_APPLICATION", "PROMOTED_PLAY_APPLICATION", "WEB_GAME_URL",
            "WEBSITE_URL", "STREAMING_VIDEO", "YOTUBE_VIDEO", "EXTERNAL_BROWSER_URL", "NONE"};

    public volatile int version = 1;
    public volatile boolean trackingEnabled = true;
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> transactions = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The widget classes whose styles the config serves, in this order. */
    public final List<String> widgets = Collections.synchronizedList(new ArrayList<>(Arrays.asList("BannerView",
            "BannerView2", "DorlebexBannerView", "FamilyFeedDialog", "FeedViewDialog", "PanelWidget", "FamilyPanelView")));
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server;

    public DorlebexBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The URL of a served placeholder file. */
    public String file(String name) {
        return baseUrl() + "files/" + name;
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(path);
        if (path.equals("/config")) {
            json(exchange, config());
        } else if (path.equals("/feed") && query != null && query.startsWith("widget=")) {
            json(exchange, feed(query.substring("widget=".length())));
        } else if (path.equals("/events") || path.equals("/transactions")) {
            JSONArray batch = new JSONObject(read(exchange.getRequestBody())).getJSONArray(path.substring(1));
            for (int i = 0; i < batch.length(); i++) {
                (path.equals("/events") ? events : transactions).add(batch.getJSONObject(i));
            }
            json(exchange, new JSONObject().put("received", batch.length()));
        } else if (path.startsWith("/files/") && path.endsWith(".png")) {
            reply(exchange, 200, "image/png", png(path));
        } else if (path.startsWith("/files/") && path.endsWith(".wav")) {
            reply(exchange, 200, "audio/wav", wav());
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    public JSONObject config() throws Exception {
        JSONArray all = new JSONArray()
                .put(style("BannerView", "bgGradientColor1", "#2E7D32", "bgGradientColor2", "#A5D6A7",
                        "parentalLockActive", "lock_on.png", "parentalLockNotActive", "lock_off.png",
                        "animationUrl", "animation.png", "refreshBtn", "refresh.png", "parentalLockAnimation", "click",
                        "refreshBtnAnimation", "click", "thumbAnimation", "thumb"))
                .put(style("BannerView2", "bgImage", "background.png", "parentalLockActive", "lock_on.png",
                        "parentalLockNotActive", "lock_off.png", "refreshBtn", "refresh.png",
                        "installBtn", "install.png", "parentalLockAnimation", "pop", "refreshBtnAnimation", "rotate",
                        "installBtnAnimation", "pop"))
                .put(style("DorlebexBannerView", "bgColor", "#FFFFFF", "contentBackground", "#39B0C5",
                        "parentalLockActive", "lock_on.png", "parentalLockNotActive", "lock_off.png",
                        "aboutDorlebex", "about.png", "nextBtn", "next.png", "previousBtn", "previous.png",
                        "animationUrl", "animation.png", "parentalLockAnimation", "click",
                        "aboutDorlebexAnimation", "click", "nextBtnAnimation", "click", "previousBtnAnimation", "click"))
                .put(style("FamilyFeedDialog", "bgImage", "background.png", "nextBtn", "next.png",
                        "previousBtn", "previous.png", "animationUrl", "animation.png", "xBtn", "close.png",
                        "parentalLockActive", "lock_on.png", "parentalLockNotActive", "lock_off.png",
                        "aboutDorlebex", "about.png", "feedButton", "feed_button.png", "nextBtnAnimation", "next",
                        "previousBtnAnimation", "previous", "XBtnAnimation", "click", "parentalLockAnimation", "click",
                        "aboutDorlebexAnimation", "click"))
                .put(style("FeedViewDialog", "feedButton", "feed_button.png", "exitButton", "close.png",
                        "lockActiveButton", "lock_on.png", "lockNotActiveButton", "lock_off.png",
                        "onBoardingBackground", "onboarding.png", "bottomBarBackground", "bottom_bar.png",
                        "topBarBackground", "top_bar.png"))
                .put(style("PanelWidget", "btnOpenedUrl", "handle_open.png", "btnClosedUrl", "handle_closed.png",
                        "panelBgClr", "#FFFFFF"))
                .put(style("FamilyPanelView", "btnOpenedUrl", "handle_open.png", "btnClosedUrl", "handle_closed.png",
                        "nextBtnUrl", "next.png", "animUrl", "animation.png", "panelBgClr", "#FFFFFF"));
        JSONArray styles = new JSONArray();
        for (String widget : new ArrayList<>(widgets)) {
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("widget").equals(widget)) {
                    styles.put(all.getJSONObject(i));
                }
            }
        }
        return new JSONObject().put("version", version).put("trackingEnabled", trackingEnabled)
                .put("assets", new JSONObject().put("ITEM_CLICK", file("click.wav")).put("PROMOTED_INDICATION", file("promoted.png")))
                .put("styles", styles);
    }

    /** A style for one widget class: the given keys, PNG names turned into URLs, plus a label. */
    private JSONObject style(String widget, String... keysAndValues) throws Exception {
        JSONObject style = new JSONObject().put("widget", widget).put("style_id", widget.toLowerCase() + "-1")
                .put("labelText", "More games").put("labelColor", "#000000");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            style.put(keysAndValues[i], value.endsWith(".png") ? file(value) : value);
        }
        return style;
    }

    public JSONObject feed(String widgetType) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < ITEM_TYPES.length; i++) {
            String type = ITEM_TYPES[i];
            String url = type.endsWith("APPLICATION") ? "https://play.google.com/store/apps/details?id=com.example.app" + i
                    : "http://127.0.0.1/" + type.toLowerCase();
            items.put(new JSONObject().put("id", "com.example.app" + i).put("title", widgetType + " item " + i)
                    .put("category", "Games").put("advertiserId", "adv" + i).put("type", type).put("url", url)
                    .put("mainImageUrl", file("item" + i + ".png")).put("secondaryImageUrl", file("icon" + i + ".png"))
                    .put("textColor", "#000000").put("backgroundColor", "#FFFFFF")
                    .put("promotionCategory", "Promoted").put("promotionAction", "Open " + type)
                    .put("extraData", "extra" + i).put("promoted", type.startsWith("PROMOTED")).put("trackable", true));
        }
        return new JSONObject().put("requestId", "request-" + requests.size()).put("sessionId", "session-1")
                .put("transactionId", "transaction-" + requests.size()).put("style", "default").put("theme", "light")
                .put("items", items);
    }

    /** A 32x32 PNG of one colour, picked from the file name so that different files look different. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 0.1 s of an 800 Hz square wave, 8 kHz 8-bit mono. */
    static byte[] wav() {
        int samples = 800;
        byte[] wav = new byte[44 + samples];
        int[][] fields = {{4, 36 + samples}, {16, 16}, {24, 8000}, {28, 8000}, {40, samples}};
        System.arraycopy("RIFF....WAVEfmt ".getBytes(), 0, wav, 0, 16);
        System.arraycopy("data".getBytes(), 0, wav, 36, 4);
        for (int[] field : fields) {
            for (int b = 0; b < 4; b++) {
                wav[field[0] + b] = (byte) (field[1] >> (8 * b));
            }
        }
        wav[20] = 1; // PCM
        wav[22] = 1; // mono
        wav[32] = 1; // block align
        wav[34] = 8; // bits per sample
        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) ((i / 5) % 2 == 0 ? 0xC0 : 0x40);
        }
        return wav;
    }

    private static void json(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, 200, "application/json", json.toString().getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
