package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the in.ubee backend stand-in (UbeeBackend), beside AdsRoutes: the full-screen ad (an
 * MRAID ad whose buttons issue the MRAID commands: expand, resize, close, open, playVideo,
 * storePicture, createCalendarEvent, setOrientationProperties, useCustomClose), the ad feed
 * (POST feed: pages of ads of the requested type, continued by a feed token, with the trusted flag
 * of the calling app), the ad categories per locale (GET categories) and the retails nearest an
 * offer (the nrurl of its native offer ads). All routes want a token.
 */
public final class AdFeedRoutes {

    /** Ads in the whole feed; a page holds at most the request's max_items. */
    static final int FEED_SIZE = 7;

    private static final Set<String> UNTRUSTED = ConcurrentHashMap.newKeySet();

    private static final Map<String, String[][]> CATEGORIES = new HashMap<>();
    static {
        // id, name; in the server's order, which the SDK sorts
        CATEGORIES.put("en", new String[][] {{"other", "Other"}, {"food", "Food"}, {"electronics", "Electronics"}, {"books", "Books"}});
        CATEGORIES.put("pt", new String[][] {{"other", "Outros"}, {"food", "Alimentação"}, {"electronics", "Eletrônicos"}, {"books", "Livros"}});
    }

    private static final Object[][] RETAILS = {
            // id, name, latitude, longitude
            {MapsRoutes.RETAIL, "Sample Mall", -23.561, -46.656},
            {"mall-2", "Harbour Center", -23.545, -46.634},
            {"mall-3", "North Plaza", -23.480, -46.620},
    };

    private AdFeedRoutes() { }

    static void install(UbeeBackend backend) {
        try {
            fullScreenAd(backend);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String ads = UbeeBackend.ADS;
        backend.route("GET", ads + "/media/([\\w-]+)\\.mp4", call -> new Answer(200, "video/mp4", new byte[16]));

        backend.signedRoute("POST", ads + "/feed", call -> {
            JSONObject request = new JSONObject(call.bodyText());
            String type = request.optString("type");
            int first = request.has("feed_token") ? Integer.parseInt(request.getString("feed_token").substring(5)) : 0;
            int last = Math.min(FEED_SIZE, first + request.optInt("max_items", FEED_SIZE));
            JSONArray page = new JSONArray();
            for (int i = first; i < last; i++) {
                page.put(feedAd(backend, type, i + 1));
            }
            JSONObject answer = new JSONObject().put("ads", page)
                    .put("config", new JSONObject().put("trusted", !UNTRUSTED.contains(call.params().get("app_id"))));
            return Answer.json(200, (last < FEED_SIZE ? answer.put("feed_token", "page-" + last) : answer).toString());
        });

        backend.signedRoute("GET", ads + "/categories", call -> {
            String locale = call.params().getOrDefault("locale", "en");
            String[][] categories = CATEGORIES.getOrDefault(locale.substring(0, Math.min(2, locale.length())), CATEGORIES.get("en"));
            JSONArray list = new JSONArray();
            for (String[] category : categories) {
                list.put(new JSONObject().put("id", category[0]).put("name", category[1]));
            }
            return Answer.json(200, new JSONObject().put("categories", list).toString());
        });

        backend.signedRoute("GET", ads + "/offers/([\\w-]+)/nearest_retails", call -> {
            Map<String, String> query = call.params();
            double lat = Double.parseDouble(query.get("lat")), lng = Double.parseDouble(query.get("lng"));
            List<Object[]> retails = new ArrayList<>(List.of(RETAILS));
            retails.sort(Comparator.comparingDouble(r -> Math.hypot((double) r[2] - lat, (double) r[3] - lng)));
            JSONArray list = new JSONArray();
            for (Object[] retail : retails.subList(0, Math.min(retails.size(), Integer.parseInt(query.get("limit"))))) {
                list.put(new JSONObject().put("id", retail[0]).put("name", retail[1]));
            }
            return Answer.json(200, new JSONObject().put("retails", list).toString());
        });
    }

    /** The full-screen ad, for each full-screen type. */
    private static void fullScreenAd(UbeeBackend backend) throws JSONException {
        String ads = UbeeBackend.ADS;
        String markup = "<script src=\"mraid.js\"></script><div style=\"background:#E53935;color:#FFFFFF;width:100%;height:100%\">"
                + "Sample full-screen ad<br>"
                + button("Expand", "mraid.expand()")
                + button("Resize", "mraid.setResizeProperties({width:300,height:250,offsetX:0,offsetY:0});mraid.resize()")
                + button("Open", "mraid.open('" + backend.url(ads + "/landing/fullscreen-1") + "')")
                + button("Video", "mraid.playVideo('" + backend.url(ads + "/media/fullscreen-1.mp4") + "')")
                + button("Picture", "mraid.storePicture('" + backend.url(ads + "/images/fullscreen-1.png") + "')")
                + button("Calendar", "mraid.createCalendarEvent({description:'Sample sale',start:'2026-12-20T10:00:00-0800',"
                        + "end:'2026-12-20T12:00:00-0800'})")
                + button("Landscape", "mraid.setOrientationProperties({allowOrientationChange:false,forceOrientation:'landscape'})")
                + button("Own close", "mraid.useCustomClose(true)")
                + button("Close", "mraid.close()") + "</div>";
        String fullScreen = AdsRoutes.ad(backend, "fullscreen-1").put("markup", markup).put("uses_js", true).toString();
        for (String type : new String[] {"display_full_screen", "display_full_screen_landscape", "display_full_screen_tablet",
                "display_full_screen_landscape_tablet"}) {
            AdsRoutes.setAd(type, fullScreen);
        }
    }

    /** Whether the feed tells the app of this key that it may read the ads' content (by default it may). */
    public static void setTrusted(String appId, boolean trusted) {
        if (trusted) {
            UNTRUSTED.remove(appId);
        } else {
            UNTRUSTED.add(appId);
        }
    }

    private static JSONObject feedAd(UbeeBackend backend, String type, int n) throws JSONException {
        String ads = UbeeBackend.ADS;
        JSONObject ad = AdsRoutes.ad(backend, "feed-" + n);
        if (type.startsWith("display_")) {
            return ad.put("markup", "<div style=\"background:#FB8C00;width:100%;height:100%\">Feed ad " + n + "</div>");
        }
        ad.put("title", "Feed ad " + n).put("ad_text", "Ad number " + n + " of the feed").put("highlight_text", "New")
                .put("button_text", "See").put("rating", 4.0).put("iurl", backend.url(ads + "/images/feed-" + n + ".png"))
                .put("icon_url", backend.url(ads + "/images/feed-" + n + "-icon.png"));
        if (type.startsWith("native_offer")) {
            ad.put("offer_text", (10 * n) + "% off").put("expiration_text", "Until Sunday")
                    .put("nrurl", backend.url(ads + "/offers/feed-" + n + "/nearest_retails?lat={lat}&lng={lng}&limit={limit}"));
        }
        return ad;
    }

    private static String button(String label, String script) {
        return "<button style=\"margin:4px\" onclick=\"" + script + "\">" + label + "</button>";
    }

}
