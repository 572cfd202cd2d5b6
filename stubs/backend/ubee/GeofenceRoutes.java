package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the in.ubee backend stand-in (UbeeBackend): the ads host's geofencing routes and the
 * notification ad. The geofences route (GET with a JSON body, which HttpURLConnection sends as
 * POST; both are taken) answers the geofences of the requested categories that lie within the
 * macro area around the request's location ("push_notification" asks for the "push" geofences,
 * "cpv" for the ad-visit ones, which register their visits), the macro geofence (that area) and
 * the sleep time. visit_geofences records the visits it gets (visits()). The notification ad
 * (type notification_small) is added to AdsRoutes' ad_for, with its images and page served there.
 */
public final class GeofenceRoutes {

    /** The centre of the stand-in's geofences, used when a request has no location. */
    public static final double LAT = -23.5505, LNG = -46.6333;
    public static final String PUSH = "push-1", VISIT = "cpv-1";

    private static final long TTL = 24 * 3600 * 1000L, SLEEP = 3600 * 1000L;
    private static final double MACRO_RADIUS = 5000;
    private static final List<String> VISITS = new CopyOnWriteArrayList<>();

    private GeofenceRoutes() { }

    static void install(UbeeBackend backend) {
        String ads = UbeeBackend.ADS;
        // id, category, requested as, metres north of the centre, radius, registers its visits
        final Object[][] geofences = {
                {PUSH, "push", "push_notification", 0.0, 100.0, false},
                {VISIT, "cpv", "cpv", 300.0, 80.0, true},
        };
        UbeeBackend.Route route = call -> {
            JSONObject request = new JSONObject(call.body.length == 0 ? "{}" : call.bodyText());
            JSONArray categories = request.optJSONArray("categories");
            JSONObject location = request.optJSONObject("location");
            double lat = location != null && location.has("lat") ? location.getDouble("lat") : LAT;
            double lng = location != null && location.has("lng") ? location.getDouble("lng") : LNG;
            JSONArray micro = new JSONArray();
            for (Object[] geofence : geofences) {
                double geofenceLat = LAT + (Double) geofence[3] / 111320.0;
                if (!requested(categories, (String) geofence[2])
                        || distance(lat, lng, geofenceLat, LNG) > MACRO_RADIUS) {
                    continue;
                }
                micro.put(new JSONObject().put("id", geofence[0]).put("category", geofence[1])
                        .put("lat", geofenceLat).put("lng", LNG).put("radius", geofence[4]).put("ttl", TTL)
                        .put("in_poll_rate", 10 * 60 * 1000).put("out_poll_rate", 30 * 60 * 1000)
                        .put("indoor_ids", new JSONArray()).put("register_visit", geofence[5]));
            }
            JSONObject macro = new JSONObject().put("id", "macro-" + Math.round(lat * 1000) + "-" + Math.round(lng * 1000))
                    .put("lat", lat).put("lng", lng).put("radius", MACRO_RADIUS).put("ttl", TTL);
            return Answer.json(200, new JSONObject().put("micro", micro).put("macro", macro).put("sleep", SLEEP).toString());
        };
        backend.signedRoute("GET", ads + "/geofences", route);
        backend.signedRoute("POST", ads + "/geofences", route);
        backend.route("POST", ads + "/visit_geofences", call -> {
            JSONObject visit = new JSONObject(call.bodyText());
            if (!visit.has("geofence_ids")) {
                return Answer.error(400, "visit.invalid");
            }
            VISITS.add(visit.toString());
            return Answer.json(200, "{}");
        });
        try {
            AdsRoutes.setAd("notification_small", AdsRoutes.ad(backend, "notification-1")
                    .put("title", "Sample notification ad").put("ad_text", "You are near a sample store: 20% off today")
                    .put("html", backend.url(ads + "/landing/notification-1"))
                    .put("icon_url", backend.url(ads + "/images/notification-1-icon.png"))
                    .put("iurl", backend.url(ads + "/images/notification-1.png")).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body of each visit_geofences call so far (device_id, mad_id, geofence_ids), in order. */
    public static List<String> visits() {
        return Collections.unmodifiableList(new ArrayList<>(VISITS));
    }

    private static boolean requested(JSONArray categories, String category) {
        for (int i = 0; categories != null && i < categories.length(); i++) {
            if (category.equals(categories.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
