/*
 * A store area that adds a label point taken from the area's text rectangle, plus JSON list
 * helpers that read lists from the "areas" key; its string form is the area name.
 */
package in.ubee.models;

import android.graphics.PointF;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store extends Area {

    private static final long serialVersionUID = -5813347494652132914L;

    public Store() {
    }

    public Store(JSONObject jsonObject) throws InvalidMappingException {
        // Unlike RetailMap's JSON constructor, a mapping error here propagates to the caller.
        parseFromJSON(jsonObject);
    }

    public PointF getPoint() {
        // A new PointF is built on each call from the text rectangle's X and Y, so changing it
        // does not affect the store.
        return new PointF(super.getTextRectX(), super.getTextRectY());
    }

    @SuppressWarnings("unchecked")
    public static List<Store> parseListFromJSON(JSONObject json) throws InvalidMappingException {
        return (List<Store>) JsonMapper.fillCollectionFromKey(json, Store.class, "areas", new ArrayList<Store>());
    }

    @SuppressWarnings("unchecked")
    public static List<Store> parseListFromJSONArray(JSONArray json) throws InvalidMappingException {
        return (List<Store>) JsonMapper.fillCollection(json, Store.class, new ArrayList<Store>());
    }

    public static JSONArray parseListToJSONArray(List<Store> categories) throws InvalidMappingException {
        return JsonMapper.toJsonArray(categories);
    }

    @Override
    public String toString() {
        return super.getName();
    }

}
