package in.ubee.models.util;

import in.ubee.models.exceptions.InvalidMappingException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Interface depicting a class that is able to parse itself to a JSON format and vice-versa
 */
public interface Jsonable extends Serializable
{

    /**
     * Parse an {@link org.json.JSONObject JSONObject} to current class, filling
     * loading values and properties
     *
     * @param json
     * @throws InvalidMappingException
     */
    public void parseFromJSON(JSONObject json) throws InvalidMappingException;

    /**
     * Parse current class to an {@link org.json.JSONObject JSONObject}, translating current properties and values
     *
     * @return {@link org.json.JSONObject JSONObject}
     * @throws InvalidMappingException
     */
    public JSONObject parseToJSON() throws InvalidMappingException;

}
