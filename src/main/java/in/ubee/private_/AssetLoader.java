/*
 * Loads one retail's bundled data from the app assets: the store list, the navigation graph, the
 * retail map list and per-floor SVG maps, all under a folder named from the retail id. Each public
 * loader builds its path with a private path helper and opens it through openAsset; the JSON ones
 * go through readJson and then hand the parsed object to a model parser. Every failure (missing
 * asset, I/O error, malformed JSON, mapping or image error) is swallowed and becomes a null
 * return, so callers must null-check each result.
 */
package in.ubee.private_;

import android.content.Context;
import android.content.res.AssetManager;

import in.ubee.api.exception.MapInvalidImageException;
import in.ubee.models.FloorMap;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.models.exceptions.InvalidMappingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetLoader {

    private final AssetManager assets;
    private final String retailId;

    public AssetLoader(Context context, String retailId) {
        // Keeps only the application's AssetManager, so the loader holds no reference to the
        // context it was given.
        this.assets = context.getApplicationContext().getAssets();
        this.retailId = retailId;
    }

    public List<Store> loadStores() {
        JSONObject json = readJson(storesPath());
        if (json != null) {
            try {
                return Store.parseListFromJSON(json);
            } catch (InvalidMappingException e) {
                // no problem
            }
        }
        return null;
    }

    public ItemList<MapNode> loadGraph() {
        JSONObject json = readJson(graphPath());
        if (json != null) {
            try {
                // MapNode.fromJson parses the nodes and buildGraph turns them into GraphNode
                // entries, which are then wrapped in an ItemList.
                List<GraphNode<MapNode>> nodeList = MapNode.buildGraph(MapNode.fromJson(json));
                return new ItemList<MapNode>(nodeList);
            } catch (InvalidMappingException e) {
                // no problem
            }
        }
        return null;
    }

    public List<RetailMap> loadRetailMaps() {
        JSONObject json = readJson(retailMapsPath());
        if (json != null) {
            try {
                return RetailMap.parseListFromJSON(json);
            } catch (InvalidMappingException e) {
                // no problem
            }
        }
        return null;
    }

    public FloorMap loadMap(String floor) {
        // openAsset returns null for a missing file, so a floor with no bundled SVG yields null
        // rather than an exception.
        InputStream inputStream = openAsset(mapPath(floor));
        if (inputStream != null) {
            try {
                return new FloorMap(inputStream);
            } catch (MapInvalidImageException e) {
                // no problem
            }
        }
        return null;
    }

    private JSONObject readJson(String path) {
        try {
            InputStream inputStream = openAsset(path);
            if (inputStream != null) {
                return new JSONObject(IoUtils.readString(inputStream));
            }
        } catch (JSONException | IOException e) {
            // no problem
        }
        return null;
    }

    private static final String TAG = LogTags.tag(AssetLoader.class);

    private InputStream openAsset(String path) {
        try {
            return assets.open(path);
        } catch (IOException e) {
            // no problem
        }
        return null;
    }

    private String storesPath() {
        // With retailId "42" this gives "retail#42/stores.json"; the other path helpers follow the
        // same folder pattern.
        return String.format("retail#%s/stores.json", retailId);
    }

    private String graphPath() {
        return String.format("retail#%s/graph.json", retailId);
    }

    private String retailMapsPath() {
        return String.format("retail#%s/retail_maps.json", retailId);
    }

    private String mapPath(String mapId) {
        // loadMap passes the floor here, so retailId "42" and floor "3" give
        // "retail#42/retail_map#3.svg".
        return String.format("retail#%s/retail_map#%s.svg", retailId, mapId);
    }
}
