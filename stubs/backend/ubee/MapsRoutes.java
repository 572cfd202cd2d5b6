package backend.ubee;

import backend.ubee.UbeeBackend.Answer;

import java.awt.Color;
import java.nio.charset.StandardCharsets;


/**
 * Part of the in.ubee backend stand-in (UbeeBackend): the maps host's retail routes, over a small
 * data set of one retail ("mall-1", "Sample Mall") with two floors. Each floor's SVG has the shape
 * the SDK reads: a root with width and height, a floor element "floor.N" (m_x, m_y, m_w, m_h) with
 * the hall and a "stores" group of "store.N" shapes. Stores carry names per language (en, pt);
 * the navigation graph is a corridor per floor joined by stairs. Unknown ids get the server's
 * dotted error codes (retail.not_found, retail_map.not_found). All routes want a token.
 */
final class MapsRoutes {

    static final String RETAIL = "mall-1";

    private static final String[][] MAPS = {
            // id, floor, name
            {"map-0", "0", "Ground floor"},
            {"map-1", "1", "First floor"},
    };

    private static final Object[][] STORES = {
            // id, svg id, map id, English name, Portuguese name, text rect x, y, width, height
            {"store-1", "store.1", "map-0", "Coffee House", "Casa do Café", 80f, 60f, 120f, 40f},
            {"store-2", "store.2", "map-0", "Book Shop", "Livraria", 300f, 60f, 120f, 40f},
            {"store-3", "store.3", "map-1", "Shoe Store", "Sapataria", 80f, 60f, 120f, 40f},
            {"store-4", "store.4", "map-1", "Toy Store", "Loja de Brinquedos", 300f, 60f, 120f, 40f},
    };

    private MapsRoutes() { }

    static void install(UbeeBackend backend) {
        String base = UbeeBackend.MAPS + "/retails";
        backend.signedRoute("GET", base, call -> Answer.json(200, "{\"retails\":[{\"id\":\"" + RETAIL + "\",\"name\":\"Sample Mall\"}]}"));
        backend.signedRoute("GET", base + "/([^/]+)/image", call -> known(call.groups.get(0)) ? Answer.png(96, new Color(0x1E88E5)) : notFound());
        backend.signedRoute("GET", base + "/([^/]+)/image/thumb", call -> known(call.groups.get(0)) ? Answer.png(24, new Color(0x1E88E5)) : notFound());
        backend.signedRoute("GET", base + "/([^/]+)/retail_maps", call -> {
            if (!known(call.groups.get(0))) {
                return notFound();
            }
            StringBuilder json = new StringBuilder("{\"retail_maps\":[");
            for (int i = 0; i < MAPS.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"id\":\"").append(MAPS[i][0]).append("\",\"version\":1,\"floor\":")
                        .append(MAPS[i][1]).append(",\"name\":\"").append(MAPS[i][2]).append("\",\"img_url\":\"")
                        .append(backend.url(base + "/" + RETAIL + "/retail_maps/" + MAPS[i][0] + "/image/svg")).append("\"}");
            }
            return Answer.json(200, json.append("]}").toString());
        });
        backend.signedRoute("GET", base + "/([^/]+)/retail_maps/([^/]+)/image/svg", call -> {
            if (!known(call.groups.get(0))) {
                return notFound();
            }
            String floor = floorOf(call.groups.get(1));
            return floor == null ? Answer.error(404, "retail_map.not_found")
                    : new Answer(200, "image/svg+xml", svg(call.groups.get(1), floor).getBytes(StandardCharsets.UTF_8));
        });
        backend.signedRoute("GET", base + "/([^/]+)/areas", call -> {
            if (!known(call.groups.get(0))) {
                return notFound();
            }
            boolean portuguese = call.params().getOrDefault("locale", "en").startsWith("pt");
            StringBuilder json = new StringBuilder("{\"areas\":[");
            for (int i = 0; i < STORES.length; i++) {
                Object[] s = STORES[i];
                json.append(i > 0 ? "," : "").append("{\"id\":\"").append(s[0]).append("\",\"svg_id\":\"").append(s[1])
                        .append("\",\"version\":1,\"name\":\"").append(portuguese ? s[4] : s[3])
                        .append("\",\"text_rect_x\":").append(s[5]).append(",\"text_rect_y\":").append(s[6])
                        .append(",\"text_rect_width\":").append(s[7]).append(",\"text_rect_height\":").append(s[8])
                        .append(",\"text_rect_angle\":0,\"retail_map_id\":\"").append(s[2])
                        .append("\",\"categories\":[{\"id\":\"cat-1\",\"name\":\"").append(portuguese ? "Lojas" : "Shops").append("\"}]}");
            }
            return Answer.json(200, json.append("]}").toString());
        });
        backend.signedRoute("GET", base + "/([^/]+)/navigation_graph", call -> known(call.groups.get(0)) ? Answer.json(200, graph()) : notFound());
        backend.signedRoute("GET", base + "/([^/]+)/navigation_data", call -> known(call.groups.get(0))
                ? Answer.json(200, "{\"map_scale\":0.05,\"rotation\":0,\"cs_level\":0,\"lat\":-8.0476,\"lng\":-34.877}") : notFound());
    }

    private static boolean known(String retailId) {
        return RETAIL.equals(retailId);
    }

    private static Answer notFound() {
        return Answer.error(404, "retail.not_found");
    }

    private static String floorOf(String mapId) {
        for (String[] map : MAPS) {
            if (map[0].equals(mapId)) {
                return map[1];
            }
        }
        return null;
    }

    /** A 500x300 floor: the hall across the middle, two stores above it. */
    private static String svg(String mapId, String floor) {
        StringBuilder stores = new StringBuilder();
        for (Object[] s : STORES) {
            if (s[2].equals(mapId)) {
                float x = (Float) s[5] - 60, y = (Float) s[6] - 40;
                stores.append("<rect id=\"").append(s[1]).append("\" x=\"").append(x).append("\" y=\"").append(y)
                        .append("\" width=\"160\" height=\"90\" fill=\"#90CAF9\" stroke=\"#1565C0\"/>");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"500px\" height=\"300px\" viewBox=\"0 0 500 300\">"
                + "<g id=\"floor." + floor + "\" m_x=\"0\" m_y=\"0\" m_w=\"500\" m_h=\"300\">"
                + "<rect id=\"hall\" x=\"0\" y=\"120\" width=\"500\" height=\"60\" fill=\"#EEEEEE\"/>"
                + "<g id=\"stores\">" + stores + "</g>"
                + "</g></svg>";
    }

    /**
     * A corridor along the hall on each floor (nodes at x 50, 150, 250, 350, 450, y 150), the
     * stores' doors above it, and stairs from the ground floor's end to the first floor's.
     */
    private static String graph() {
        StringBuilder json = new StringBuilder("{\"nodes\":[");
        int perFloor = 7;
        for (int z = 0; z < 2; z++) {
            for (int i = 0; i < 5; i++) {
                int n = z * perFloor + i;
                StringBuilder edges = new StringBuilder();
                if (i > 0) {
                    edges.append(edge(100, n - 1));
                }
                if (i < 4) {
                    edges.append(edges.length() > 0 ? "," : "").append(edge(100, n + 1));
                }
                if (i == 1) {
                    edges.append(",").append(edge(40, z * perFloor + 5));
                }
                if (i == 3) {
                    edges.append(",").append(edge(40, z * perFloor + 6));
                }
                if (i == 4) {
                    edges.append(",").append(edge(300, (1 - z) * perFloor + 4));
                }
                json.append(n > 0 ? "," : "").append(node(50 + 100 * i, 150, z, "", edges.toString()));
            }
            json.append(",").append(node(140, 105, z, "store." + (2 * z + 1), edge(40, z * perFloor + 1)));
            json.append(",").append(node(360, 105, z, "store." + (2 * z + 2), edge(40, z * perFloor + 3)));
        }
        return json.append("]}").toString();
    }

    private static String node(int x, int y, int z, String svgId, String edges) {
        return "{\"x\":" + x + ",\"y\":" + y + ",\"z\":" + z + ",\"s_id\":\"" + svgId + "\",\"svg_id\":\"" + svgId + "\",\"e\":[" + edges + "]}";
    }

    private static String edge(int weight, int node) {
        return "{\"w\":" + weight + ",\"n\":" + node + "}";
    }
}
