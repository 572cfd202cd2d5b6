package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import in.ubee.private_.UserDataMessage.UserData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the in.ubee backend stand-in (UbeeBackend): the log stream that takes the SDK's ad
 * analytics and error records (an outside service that cannot be had; it answers a PutRecords
 * batch as the stream does) and the ads host's user_data route, which parses the posted profile
 * message. Both keep what they took, for tests and the example to read. install() points the
 * setting ubee.logstream.url at this server.
 */
public final class AnalyticsRoutes {

    public static final String LOG_STREAM = "/logstream";

    private static final List<String> records = new CopyOnWriteArrayList<>();
    private static final List<UserData> userData = new CopyOnWriteArrayList<>();

    private AnalyticsRoutes() { }

    static void install(UbeeBackend backend) {
        System.setProperty("ubee.logstream.url", backend.url(LOG_STREAM));
        backend.route("POST", LOG_STREAM + "/?", call -> {
            if (call.authorization == null || !call.authorization.startsWith("AWS4-HMAC-SHA256 Credential=")) {
                return Answer.json(400, "{\"__type\":\"MissingAuthenticationTokenException\"}");
            }
            JSONArray batch = new JSONObject(call.bodyText()).getJSONArray("Records");
            JSONArray answers = new JSONArray();
            for (int i = 0; i < batch.length(); i++) {
                records.add(new String(Base64.getDecoder().decode(batch.getJSONObject(i).getString("Data")), StandardCharsets.UTF_8));
                answers.put(new JSONObject().put("SequenceNumber", String.valueOf(records.size())).put("ShardId", "shard-0"));
            }
            return Answer.json(200, new JSONObject().put("FailedRecordCount", 0).put("Records", answers).toString());
        });
        backend.route("POST", UbeeBackend.ADS + "/user_data", call -> {
            userData.add(UserData.PARSER.parseFrom(call.body));
            return new Answer(200, "application/json", new byte[0]);
        });
    }

    /** The log records taken so far, as the JSON text the SDK put in them. */
    public static List<String> records() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    /** The profile messages posted to user_data so far. */
    public static List<UserData> userData() {
        return Collections.unmodifiableList(new ArrayList<>(userData));
    }
}
