package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;

import in.ubee.private_.ApMeasureProto.ApMeasure;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the in.ubee backend stand-in (UbeeBackend): the location host's locate route, the maps
 * host's retail fingerprint upload and the crowdsourcing log store (ubee.logs.url).
 *
 * POST location/locate reads the protobuf LocationRequest body (field 4: the access points, each
 * an ApMeasure parsed with the generated class) and answers, as JSON, the position in MapsRoutes'
 * retail of the strongest access point it knows; a set with none it knows gets
 * location.unable_to_locate. While needsCrowdsourcing is set, the results and the retail's
 * navigation data (crowdsourcing level 2) ask for crowdsourcing. POST crowd/fingerprints and the log-store upload are recorded.
 */
public final class LocationRoutes {

    /** Known access points: BSSID to x, y, floor in the retail "mall-1" (floors of MapsRoutes). */
    private static final Map<String, float[]> ACCESS_POINTS = new ConcurrentHashMap<>();

    static {
        ACCESS_POINTS.put("00:11:22:33:44:01", new float[] {50, 150, 0});
        ACCESS_POINTS.put("00:11:22:33:44:02", new float[] {350, 150, 0});
        ACCESS_POINTS.put("00:11:22:33:44:03", new float[] {250, 150, 1});
    }

    /** Bodies of the fingerprint uploads and of the log-store uploads, in order. */
    public static final List<String> FINGERPRINTS = new CopyOnWriteArrayList<>();
    public static final List<byte[]> LOGS = new CopyOnWriteArrayList<>();

    /** Whether locate results and the retail's crowdsourcing level ask the SDK to crowdsource. */
    public static volatile boolean needsCrowdsourcing;

    private LocationRoutes() { }

    static void install(UbeeBackend backend) {
        System.setProperty("ubee.logs.url", backend.url("/logs"));
        backend.signedRoute("POST", UbeeBackend.LOCATION + "/location/locate", call -> locate(call.body));
        backend.route("POST", UbeeBackend.MAPS + "/crowd/fingerprints", call -> {
            if (!call.bodyText().contains("\"retail\"")) {
                return Answer.error(400, "missing_params.retail");
            }
            FINGERPRINTS.add(call.bodyText());
            return Answer.json(201, "{}");
        });
        // MapsRoutes' navigation data, with the retail's crowdsourcing level raised while asked for.
        backend.signedRoute("GET", UbeeBackend.MAPS + "/retails/" + MapsRoutes.RETAIL + "/navigation_data", call -> Answer.json(200,
                "{\"map_scale\":0.05,\"rotation\":0,\"cs_level\":" + (needsCrowdsourcing ? 2 : 0) + ",\"lat\":-8.0476,\"lng\":-34.877}"));
        backend.route("POST", "/logs", call -> {
            LOGS.add(call.body);
            return new Answer(204, "text/plain", new byte[0]);
        });
    }

    private static Answer locate(byte[] body) throws Exception {
        float[] best = null;
        int bestLevel = Integer.MIN_VALUE;
        UnknownFieldSet.Field measures = UnknownFieldSet.parseFrom(body).getField(4);
        for (ByteString bytes : measures.getLengthDelimitedList()) {
            ApMeasure measure = ApMeasure.parseFrom(bytes);
            float[] position = ACCESS_POINTS.get(measure.getApRecord().getBssid());
            if (position != null && measure.getLevel() > bestLevel) {
                best = position;
                bestLevel = measure.getLevel();
            }
        }
        if (best == null) {
            return Answer.error(404, "location.unable_to_locate");
        }
        return Answer.json(200, "{\"x\":" + best[0] + ",\"y\":" + best[1] + ",\"z\":" + (int) best[2]
                + ",\"precision\":4.0,\"floor_precision\":1.0,\"retail_id\":\"" + MapsRoutes.RETAIL + "\",\"in_ts\":"
                + System.currentTimeMillis() + ",\"lat\":-8.0476,\"lng\":-34.877,\"needs_crowdsourcing\":" + needsCrowdsourcing + "}");
    }
}
