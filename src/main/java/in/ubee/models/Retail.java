/*
 * Maps the "id" and "name" keys of a JSON object onto fields through JsonField annotations, and
 * turns a JSON array into a list of Retail objects.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A retail (a mall or shop with indoor maps) mapped from the "retails" JSON of the maps server.
 */
public class Retail extends JsonModel {

    private static final long serialVersionUID = 4127095312186046611L;

    @JsonModel.JsonField(key="id")
    private String id;

    @JsonModel.JsonField(key="name")
    private String name;

    public Retail() { }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public static List<Retail> parseListFromJSONArray(JSONArray json) throws InvalidMappingException {
        // The result of fillCollection is cast unchecked to List<Retail>, which the
        // SuppressWarnings on the method covers.
        return (List<Retail>) JsonMapper.fillCollection(json, Retail.class, new ArrayList<Retail>());
    }
}
