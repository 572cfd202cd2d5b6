// Stand-in for the Wapstart ad backend (POST <base>/v1/ads/<id>.json), which can't be had here: a
// small HTTP server on 127.0.0.1 at a free port. It answers an ad request with one seat of the kind
// the request asks for (btype 4: rich; btype 3: graphic sized to the requested w/h, else text),
// 204 when it has no such kind in stock, 400 for a request it can't read; and it serves the seats'
// pictures, view pixels and click pages. Point Wapstart at it with -Dwapstart.url=<url()>.
package wapstart;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBackend {
    public static final String PROPERTY = "wapstart.url";

    private final HttpServer server;
    private final List<String> stock;
    /** The ad requests received, in order. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int seats;

    /** @param stock the seat kinds it has: "rich", "graphic", "text" */
    public AdBackend(String... stock) throws IOException {
        this.stock = Arrays.asList(stock);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.matches("/v1/ads/\\d+\\.json")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(request);
                JSONObject seat = seat(request.getJSONObject("impression").getJSONObject("banner"));
                if (seat == null) {
                    send(exchange, 204, null, null);
                } else {
                    send(exchange, 200, "application/json",
                            new JSONObject().put("seat", new JSONArray().put(seat)).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/picture.png")) {
                String[] wh = uri.getQuery().replaceAll("[^0-9&]", "").split("&");
                send(exchange, 200, "image/png", png(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
            } else if (path.equals("/pixel.png")) {
                send(exchange, 200, "image/png", png(1, 1));
            } else if (path.equals("/click")) {
                send(exchange, 200, "text/html", "<html><body>Advertiser's page</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject seat(JSONObject banner) throws JSONException, IOException {
        String btype = banner.getJSONArray("btype").toString();
        String kind = btype.contains("4") ? "rich" : !btype.contains("3") ? null
                : stock.contains("graphic") ? "graphic" : "text";
        if (kind == null || !stock.contains(kind)) return null;
        int id = ++seats;
        JSONObject seat = new JSONObject().put("id", id)
                .put("vlink", url() + "/pixel.png?seat=" + id)
                .put("clink", url() + "/click?seat=" + id);
        if (kind.equals("rich")) {
            seat.put("rich", new JSONObject().put("id", "rich" + id).put("channel", "local")
                    .put("rmtype", banner.getJSONArray("rmtype").getInt(0)));
        } else if (kind.equals("graphic")) {
            int w = banner.getInt("w"), h = banner.getInt("h");
            seat.put("graphic", new JSONObject().put("picture", new JSONObject()
                    .put("name", url() + "/picture.png?w=" + w + "&h=" + h)
                    .put("w", w).put("h", h).put("size", png(w, h).length)));
        } else {
            seat.put("text", new JSONObject().put("title", "Ad " + id)
                    .put("short", "A local text ad").put("content", "Seat " + id + " from the stand-in backend"));
        }
        return seat;
    }

    /** A solid orange picture of the given size. */
    private static byte[] png(int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, Color.ORANGE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }
}
