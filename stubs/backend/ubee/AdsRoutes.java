package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the in.ubee backend stand-in (UbeeBackend): the ads host's ad routes. POST ad_for answers
 * the ad of the requested "type": a plain HTML display ad for the banner types, an MRAID ad (markup
 * with the mraid.js script tag) for the medium rectangle and full-screen types, a native ad for the
 * native types; a type it has no ad for (display_tile, notification_small unless a part adds one
 * with setAd) gets advertisement.no_ad_available. Each ad's viurl, ccurl and baurl point back at
 * this stand-in, which records them (recorded()); its images (iurl, icon_url) and its landing page
 * (the click destination) are served here too. ad_for wants a token.
 */
public final class AdsRoutes {

    public static final String VIEW = "view", CLICK = "click", BACK = "back";

    private static final Map<String, String> ADS = new ConcurrentHashMap<>();
    private static final List<String> RECORDED = new CopyOnWriteArrayList<>();
    private static volatile String lastRequest;

    private AdsRoutes() { }

    static void install(UbeeBackend backend) {
        try {
            defaults(backend);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String ads = UbeeBackend.ADS;
        backend.signedRoute("POST", ads + "/ad_for", call -> {
            lastRequest = call.bodyText();
            String type = new JSONObject(lastRequest).optString("type");
            String ad = ADS.get(type);
            if (ad == null) {
                ad = type.startsWith("native_") ? ADS.get("native") : kindOf(type) == null ? null : ADS.get(kindOf(type));
            }
            if (ad == null) {
                return Answer.json(404, "{\"error\":\"advertisement.no_ad_available\",\"config\":{\"trusted\":true}}");
            }
            JSONObject answer = new JSONObject(ad).put("type", type).put("config", new JSONObject().put("trusted", true));
            return Answer.json(200, answer.toString());
        });
        backend.route("GET", ads + "/track/(view|click|back)/([^/]+)", call -> {
            RECORDED.add(call.groups.get(0) + " " + call.groups.get(1) + (call.query == null ? "" : "?" + call.query));
            return new Answer(200, "text/plain", new byte[0]);
        });
        backend.route("GET", ads + "/images/([\\w-]+)\\.png", call ->
                Answer.png(call.groups.get(0).endsWith("-icon") ? 32 : 120, call.groups.get(0).endsWith("-icon") ? new Color(0x8E24AA) : new Color(0x1E88E5)));
        backend.route("GET", ads + "/landing/([\\w-]+)", call -> new Answer(200, "text/html",
                ("<html><head><title>Landing " + call.groups.get(0) + "</title></head><body><h1>Landing page of "
                        + call.groups.get(0) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static void defaults(UbeeBackend backend) throws JSONException {
        String ads = UbeeBackend.ADS;
        String banner = "<html><body style=\"margin:0\"><a href=\"" + backend.url(ads + "/landing/display-1")
                + "\"><div style=\"background:#FFB300;width:100%;height:100%\">Sample display ad</div></a></body></html>";
        setAd("display", ad(backend, "display-1").put("markup", banner).toString());
        String mraid = "<script src=\"mraid.js\"></script><div id=\"ad\" style=\"background:#43A047;width:100%;height:100%\""
                + " onclick=\"mraid.open('" + backend.url(ads + "/landing/mraid-1") + "')\">Sample MRAID ad</div>";
        setAd("mraid", ad(backend, "mraid-1").put("markup", mraid).put("uses_js", true).toString());
        setAd("native", ad(backend, "native-1").put("title", "Sample native ad").put("ad_text", "A native ad from the stand-in")
                .put("highlight_text", "New").put("button_text", "Open").put("offer_text", "50% off")
                .put("rating", 4.5)
                .put("iurl", backend.url(ads + "/images/native-1.png")).put("icon_url", backend.url(ads + "/images/native-1-icon.png"))
                .toString());
    }

    /** "display" for the plain banner types, "mraid" for the medium rectangle and full-screen ones, else null. */
    private static String kindOf(String type) {
        if (type.equals("display_medium_rectangle_iab") || type.startsWith("display_full_screen")) {
            return "mraid";
        }
        return type.startsWith("display_") && !type.equals("display_tile") ? "display" : null;
    }

    /** An ad's common keys: id, its tracking URLs back at this stand-in and the landing page to click to. */
    public static JSONObject ad(UbeeBackend backend, String id) throws JSONException {
        String ads = UbeeBackend.ADS;
        return new JSONObject().put("id", id)
                .put("viurl", backend.url(ads + "/track/view/" + id))
                .put("ccurl", backend.url(ads + "/track/click/" + id))
                .put("baurl", backend.url(ads + "/track/back/" + id))
                .put("curls", new JSONObject().put("main", backend.url(ads + "/landing/" + id)));
    }

    /**
     * Sets the ad answered for a requested type (a type value such as "notification_small", or
     * "display", "mraid", "native" for a whole kind); null removes it, so the type gets no fill.
     * Returns the ad it answered before, or null.
     */
    public static String setAd(String typeOrKind, String json) {
        if (json == null) {
            return ADS.remove(typeOrKind);
        } else {
            return ADS.put(typeOrKind, json);
        }
    }

    /** "view|click|back adId[?query]" of each tracking call so far, in order. */
    public static List<String> recorded() {
        return Collections.unmodifiableList(new ArrayList<>(RECORDED));
    }

    /** The body of the last ad_for call, or null. */
    public static String lastRequest() {
        return lastRequest;
    }

}
