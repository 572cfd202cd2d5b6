/*
 * Base class that gives models JSON conversion by delegating both directions to JsonMapper, which
 * finds fields through the nested JsonField annotation. RUNTIME retention keeps that annotation
 * visible to reflection.
 */
package in.ubee.models.util;

import in.ubee.models.exceptions.InvalidMappingException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Convenience class to provide mapping support between classes and JSON
 * objects.
 */
public abstract class JsonModel implements Jsonable
{
    private static final long serialVersionUID = -785077552829875330L;

    @Retention(RetentionPolicy.RUNTIME)
    public static @interface JsonField
    {
        String key();

        /**
         * Checked only when reading: if a JSONException occurs for this field, fromJson throws
         * instead of skipping the field.
         */
        boolean required() default false;

    }

    public JsonModel()
    {
        super();
    }

    public JsonModel(JSONObject json) throws InvalidMappingException
    {
        this.parseFromJSON(json);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        JsonMapper.fromJson(json, this);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return JsonMapper.toJson(this);
    }

}
