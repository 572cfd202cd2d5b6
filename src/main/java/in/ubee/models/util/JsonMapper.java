/*
 * Converts between annotated Java objects and org.json values by reflection. toJson keeps only
 * fields carrying JsonField and converts each by its declared type: simple values are copied,
 * String-keyed HashMaps become JSONObjects, Iterables become JSONArrays and other objects recurse.
 * fromJson runs the reverse path, rebuilding List, Set and HashMap fields from the type arguments
 * in each field's generic signature and reading other fields through readValue. Failures are
 * mostly handled per field, so one unmappable field is skipped while the rest still map. The
 * public collection and string-map helpers reuse these conversions.
 */
package in.ubee.models.util;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel.JsonField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convenience class to provide mapping support between classes and JSON
 * objects.
 */
public final class JsonMapper
{

    /**
     * Translates a POJO (plain old java object) to a {@link org.json.JSONObject JSONOBject}
     */
    public static JSONObject toJson(Object object) throws InvalidMappingException
    {
        // A null input gives null rather than an empty object. fieldToJson relies on this, so a
        // null nested field yields no key.
        if (object == null) { return null; }
        JSONObject json = new JSONObject();
        Field[] fields = FieldUtils.getFields(object.getClass());
        for (Field field : fields)
        {
            // The JSON key comes from the annotation, not the field name, and unannotated fields
            // never appear in the output.
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField == null)
            {
                continue;
            }
            String key = jsonField.key();
            // A failure reading or putting one field drops only that key, including the
            // IllegalArgumentException thrown for a HashMap with non-String keys.
            // InvalidMappingException from nested mapping is not caught and ends the whole call.
            try
            {
                Object value = readFieldValue(object, field);
                // Null values are left out rather than written as JSONObject.NULL, so the key is
                // absent from the output.
                if (value == null)
                {
                    continue;
                }
                json.put(key, value);
            }
            catch (IllegalAccessException ex)
            {

            }
            catch (JSONException e)
            {

            }
            catch (IllegalArgumentException e)
            {

            }
        }
        return json;
    }

    private static Object readFieldValue(Object object, Field field) throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        Object value;
        // Dispatch uses the declared field type, not the runtime value. A field declared as Object
        // that holds a String goes to fieldToJson, where toJson finds no annotated fields and
        // writes an empty object.
        Class<?> type = field.getType();
        if (isSimpleType(type))
        {
            value = readRawField(object, field);
        }
        else if (HashMap.class.isAssignableFrom(type))
        {
            value = mapFieldToJson(object, field);
        }
        else if (Iterable.class.isAssignableFrom(type))
        {
            value = iterableFieldToJsonArray(object, field);
        }
        else
        {
            // read complex typing and try mapping to json
            value = fieldToJson(object, field);
        }
        return value;
    }

    private static Object readRawField(Object object, Field field) throws IllegalArgumentException, IllegalAccessException
    {
        Object value;
        value = field.get(object);
        return value;
    }

    private static Object fieldToJson(Object object, Field field) throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        Object value = field.get(object);
        // A Jsonable value converts itself, so a model's parseToJSON controls its nested output;
        // any other value is mapped reflectively.
        if (value instanceof Jsonable)
        {
            return ((Jsonable) value).parseToJSON();
        }
        else
        {
            return toJson(value);
        }
    }

    private static JSONObject mapFieldToJson(Object object, Field field) throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        JSONObject json = null;
        HashMap<?, ?> value = (HashMap<?, ?>) field.get(object);
        if (value != null)
        {
            // The only supported key type is the String
            ParameterizedType type = (ParameterizedType) field.getGenericType();

            // The field must be declared with class type arguments, such as HashMap<String, Area>.
            // A raw or wildcard declaration makes these casts throw ClassCastException, which
            // toJson does not catch.
            Class<?> keyType = (Class<?>) type.getActualTypeArguments()[0];
            Class<?> valueType = (Class<?>) type.getActualTypeArguments()[1];

            Object childObject;
            if (keyType == String.class)
            {
                json = new JSONObject();
                @SuppressWarnings({"rawtypes", "unchecked"})
                Set<Map.Entry> set = (Set) value.entrySet();

                for (Map.Entry<?, ?> entry : set)
                {
                    childObject = entry.getValue();
                    try
                    {
                        // Value handling is chosen once from the declared value type. Non-simple
                        // values go through toJson even when they are Jsonable, unlike the
                        // Iterable path.
                        if (isSimpleType(valueType))
                        {
                            json.put((String) entry.getKey(), childObject);
                        }
                        else
                        {
                            JSONObject jsonRepresentation = toJson(childObject);
                            json.put((String) entry.getKey(), jsonRepresentation);
                        }
                    }
                    catch (JSONException e)
                    {
                        // JSONObject.put rejects values such as NaN or infinite doubles with
                        // JSONException, which is reported here as InvalidMappingException.
                        throw new InvalidMappingException("Invalid key or child values to put in HashMap.", e);
                    }
                }
            }
            else
            {
                // toJson catches this, so a map with non-String keys just leaves its key out of
                // the output.
                throw new IllegalArgumentException("The keys of the hashmap must be of the type String.");
            }
        }
        return json;
    }

    private static JSONArray iterableFieldToJsonArray(Object object, Field field) throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        JSONArray json = null;
        Iterable<?> iterable = (Iterable<?>) field.get(object);
        if (iterable != null)
        {
            json = new JSONArray();
            Type type = field.getGenericType();
            ParameterizedType paramType = (ParameterizedType) type;
            // The same precondition applies as for maps: List<Area> yields Area.class, while a raw
            // List fails the cast.
            Class<?> classType = (Class<?>) paramType.getActualTypeArguments()[0];
            for (Object value : iterable)
            {
                // The check uses the declared element type, so in a List<Object> even a String
                // element takes the object branch and becomes an empty object.
                if (isSimpleType(classType))
                {
                    json.put(value);
                }
                else
                {
                    if (value instanceof Jsonable)
                    {
                        json.put(((Jsonable) value).parseToJSON());
                    }
                    else
                    {
                        json.put(toJson(value));
                    }
                }
            }
        }
        return json;
    }

    /**
     * Loads the values of a JSONObject into the annotated fields of the target
     *
     * @param json   Representation to be translated to a model
     * @param target Target for object loading
     * @throws InvalidMappingException
     */
    public static void fromJson(JSONObject json, Object target) throws InvalidMappingException
    {
        // Fields are filled in place on target, so a JSON object holding only some keys updates
        // only the matching fields, as the type rules below allow.
        Field[] fields = FieldUtils.getFields(target.getClass());
        for (Field field : fields)
        {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField == null)
            {
                continue;
            }
            String key = jsonField.key();

            try
            {
                // Types are compared exactly. A field declared as ArrayList whose key holds a
                // value reaches readValue, which rejects it as non-Jsonable, so the field is
                // skipped.
                if (field.getType() == List.class)
                {
                    // getJSONArray throws JSONException if the key is missing, null or not an
                    // array; the catch below treats that as an error only for required fields.
                    setListField(target, field, json.getJSONArray(key));
                }
                else if (field.getType() == Set.class)
                {
                    setSetField(target, field, json.getJSONArray(key));
                }
                else if (field.getType() == HashMap.class)
                {
                    setMapField(target, field, json.getJSONObject(key));
                }
                else
                {
                    setFieldFromJson(target, field, json, key);
                }
            }
            catch (IllegalAccessException ex)
            {
                // Reflection failures and the IllegalArgumentException for non-Jsonable types skip
                // the field silently, even when it is marked required.
                continue;
            }
            catch (InstantiationException ex)
            {
                continue;
            }
            catch (InvocationTargetException e)
            {
                continue;
            }
            catch (IllegalArgumentException e)
            {
                continue;
            }
            catch (JSONException e)
            {
                // Only a JSONException consults required. The message uses the Java field name, so
                // a required Area "id" would report "identifier is required.".
                if (jsonField.required())
                {
                    throw new InvalidMappingException(field.getName() + " is required.", e);
                }
                else if (!e.getMessage().contains("No value for"))
                {

                }
            }
        }
    }

    private static void setFieldFromJson(Object target, Field field, JSONObject json, String key)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException,
            JSONException, InvalidMappingException, InvocationTargetException
    {
        Object value;
        Class<?> type = field.getType();
        value = readValue(json, type, key);
        // The value is stored even when it is null, which for a String or object field replaces
        // any value already set.
        field.set(target, value);
    }

    private static Object readValue(JSONObject json, Class<?> type, String key)
            throws InstantiationException, JSONException, InvalidMappingException,
            IllegalArgumentException, InvocationTargetException
    {
        Object value = null;
        if (type == String.class)
        {
            // A missing key counts as JSON null here, so the field is set to null without a
            // JSONException and required has no effect. The object branch below behaves the same
            // way.
            if (!json.isNull(key))
            {
                value = json.getString(key);
            }
        }
        else if (type == boolean.class || type == Boolean.class)
        {
            // Booleans and the numeric types below throw JSONException for a missing or null key,
            // so the field keeps its previous value unless it is required.
            value = json.getBoolean(key);
        }
        else if (type == int.class || type == Integer.class)
        {
            // getInt truncates fractional numbers, so 3.7 becomes 3.
            value = json.getInt(key);
        }
        else if (type == double.class || type == Double.class)
        {
            value = json.getDouble(key);
        }
        else if (type == float.class || type == Float.class)
        {
            // The value is narrowed from double, so magnitudes beyond float range become infinity.
            value = (float) json.getDouble(key);
        }
        else if (type == long.class || type == Long.class)
        {
            value = json.getLong(key);
        }
        else
        {
            if (!json.isNull(key))
            {
                Object mapping;
                try
                {
                    // getDeclaredConstructors also returns private constructors, but invoking one
                    // from here throws IllegalAccessException, so such a type also ends up null.
                    mapping = newInstanceOf(type);

                    if (mapping instanceof Jsonable)
                    {
                        // getJSONObject throws JSONException if the value is not an object, which
                        // fromJson handles like a missing key.
                        JSONObject mappingJson = json.getJSONObject(key);
                        Jsonable jsonable = (Jsonable) mapping;
                        jsonable.parseFromJSON(mappingJson);
                    }
                    else
                    {
                        // This is thrown out to fromJson, whose catch skips the field.
                        throw new IllegalArgumentException("The field named " + key + " must be Jsonable");
                    }

                    value = mapping;
                }
                catch (IllegalAccessException e)
                {
                    // no empty constructor: the value stays null
                }
            }
        }
        return value;
    }

    private static void setListField(Object target, Field field, JSONArray json)
            throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        Type type = field.getGenericType();
        ParameterizedType paramType = (ParameterizedType) type;
        // For List<Category> the element type is Category.class, and readArrayElement converts
        // each entry by it.
        Class<?> classType = (Class<?>) paramType.getActualTypeArguments()[0];
        // A new Vector always replaces whatever list the field held.
        field.set(target, toList(json, classType));
    }

    private static List<?> toList(JSONArray json, Class<?> type) throws IllegalAccessException, InstantiationException,
            JSONException, InvalidMappingException
    {
        // The list is presized to the array length, and null JSON elements become null entries.
        List<Object> list = new Vector<Object>(json.length());
        for (int i = 0; i < json.length(); i++)
        {
            list.add(readArrayElement(type, json, i));
        }
        return list;
    }

    private static void setSetField(Object target, Field field, JSONArray json)
            throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        Type type = field.getGenericType();
        ParameterizedType paramType = (ParameterizedType) type;
        Class<?> classType = (Class<?>) paramType.getActualTypeArguments()[0];
        field.set(target, toSet(json, classType));
    }

    private static Set<?> toSet(JSONArray json, Class<?> type) throws IllegalAccessException, InstantiationException,
            JSONException, InvalidMappingException
    {
        // Equal elements collapse, so ["a","a","b"] yields a two-element set, and the array order
        // is not kept.
        Set<Object> set = new HashSet<Object>(json.length());
        for (int i = 0; i < json.length(); i++)
        {
            set.add(readArrayElement(type, json, i));
        }
        return set;
    }

    private static void setMapField(Object target, Field field, JSONObject json)
            throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        ParameterizedType type = (ParameterizedType) field.getGenericType();
        // Map keys are always the JSON object's own String keys; the values are converted
        // according to the declared value type.
        Class<?> keyClass = (Class<?>) type.getActualTypeArguments()[0];
        Class<?> valueClass = (Class<?>) type.getActualTypeArguments()[1];
        field.set(target, toMap(json, keyClass, valueClass));
    }

    private static HashMap<?, ?> toMap(JSONObject json, Class<?> keyClass, Class<?> valueClass)
            throws IllegalAccessException, InstantiationException,
            JSONException, InvalidMappingException
    {
        @SuppressWarnings({"unchecked", "rawtypes"})
        HashMap<Object, Object> map = new HashMap(json.length() /* capacity */);
        Iterator<String> it = json.keys();
        String key;
        Object value;
        while (it.hasNext())
        {
            key = it.next();
            if (valueClass == String.class)
            {
                value = (String) json.getString(key);
            }
            else if (valueClass == int.class || valueClass == Integer.class)
            {
                value = json.getInt(key);
            }
            else if (valueClass == boolean.class || valueClass == Boolean.class)
            {
                value = json.getBoolean(key);
            }
            else if (valueClass == double.class || valueClass == Double.class)
            {
                value = json.getDouble(key);
            }
            else if (valueClass == float.class || valueClass == Float.class)
            {
                value = (float) json.getDouble(key);
            }
            else if (valueClass == long.class || valueClass == Long.class)
            {
                value = json.getLong(key);
            }
            else if (valueClass == List.class)
            {
                value = toList(json.getJSONArray(key), valueClass);
            }
            else
            {
                // Values of other types need a public no-argument constructor and are filled
                // through their annotated fields by fromJson.
                value = valueClass.newInstance();
                fromJson(json.getJSONObject(key), value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static Object readArrayElement(Class<?> elementClass, JSONArray json, int i)
            throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        Object element = null;
        if (json.isNull(i))
        {
            element = null;
        }
        else if (elementClass == List.class)
        {
            element = (List<?>) toList(json.getJSONArray(i), elementClass);
        }
        else if (elementClass == Set.class)
        {
            element = (Set<?>) toSet(json.getJSONArray(i), elementClass);
        }
        else if (elementClass == String.class)
        {
            element = json.getString(i);
        }
        else if (elementClass == boolean.class || elementClass == Boolean.class)
        {
            element = json.getBoolean(i);
        }
        else if (elementClass == int.class || elementClass == Integer.class)
        {
            element = json.getInt(i);
        }
        else if (elementClass == double.class || elementClass == Double.class)
        {
            element = json.getDouble(i);
        }
        else if (elementClass == float.class || elementClass == Float.class)
        {
            element = (float) json.getDouble(i);
        }
        else if (elementClass == long.class || elementClass == Long.class)
        {
            element = json.getLong(i);
        }
        else
        {
            // Class.newInstance needs an accessible no-argument constructor. Abstract types and
            // interfaces throw InstantiationException, which fromJson catches by skipping the
            // field.
            element = elementClass.newInstance();

            if (element instanceof Jsonable)
            {
                Jsonable jsonable = (Jsonable) element;
                JSONObject elementJson = json.getJSONObject(i);
                jsonable.parseFromJSON(elementJson);

            }
            else
            {
                // This propagates out of toList or toSet, so one non-Jsonable element type makes
                // fromJson skip the whole collection field.
                throw new IllegalArgumentException("The field type " + element + " must be Jsonable");
            }
            fromJson(json.getJSONObject(i), element);
        }
        return element;
    }

    private static boolean isSimpleType(Class<?> type)
    {
        // Primitives, String and five wrapper types count as simple. Other wrappers such as Short
        // do not, so toJsonArray writes a Short as an empty object.
        return type.isPrimitive() || type == String.class
                || type == Long.class || type == Double.class
                || type == Float.class || type == Integer.class
                || type == Boolean.class;
    }

    /**
     * Adds to the collection the objects read from the JSON array stored under the given key
     */
    public static <T> Collection<T> fillCollectionFromKey(JSONObject json, Class<T> type, String key, Collection<T> collection) throws InvalidMappingException
    {
        // Any instantiation or JSON failure stops filling and is thrown as InvalidMappingException;
        // elements added before the failure stay in the collection.
        try
        {
            // getJSONArray fails if the key is missing or does not hold an array. Each element
            // needs a no-argument constructor for Class.newInstance, and non-Jsonable types are
            // filled through fromJson.
            JSONArray array = json.getJSONArray(key);
            for (int i = 0; i < array.length(); i++)
            {
                T value = type.newInstance();
                if (value instanceof Jsonable)
                {
                    ((Jsonable) value).parseFromJSON(array.getJSONObject(i));
                }
                else
                {
                    fromJson(array.getJSONObject(i), value);
                }
                // The given collection is filled in place and also returned; a List keeps the
                // array order.
                collection.add(value);
            }
        }
        catch (InstantiationException e)
        {
            throw new InvalidMappingException("Could not instantiate " + type.getName(), e);
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Invalid JSON array under key " + key, e);
        }
        catch (IllegalAccessException e)
        {
            throw new InvalidMappingException("Could not instantiate " + type.getName(), e);
        }
        return collection;
    }

    /**
     * Wraps the collection as a JSON array stored under the given identifier
     */
    public static JSONObject toJsonObject(Collection<?> collection, String identifier) throws InvalidMappingException
    {
        JSONObject returnValue = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            for (Object object : collection)
            {
                if (object instanceof Jsonable)
                {
                    // Jsonable is tested before isSimpleType so that models use their own
                    // conversion.
                    array.put(((Jsonable) object).parseToJSON());
                }
                else if (isSimpleType(object.getClass()))
                {
                    array.put(object);
                }
                else
                {
                    array.put(JsonMapper.toJson(object));
                }
            }
            returnValue.put(identifier, array);
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException(JsonModel.class.getSimpleName() + " " + e.getMessage(), e);
        }

        if (!returnValue.has(identifier)) { throw new InvalidMappingException(JsonModel.class.getSimpleName()
                + " json mapping has failed"); }

        return returnValue;
    }

    /**
     * Adds to the collection the objects read from the JSON array
     */
    public static <T> Collection<T> fillCollection(JSONArray array, Class<T> type, Collection<T> collection) throws InvalidMappingException
    {
        // As with fillCollectionFromKey, the first failure stops filling and is thrown.
        try
        {
            // Works like fillCollectionFromKey but takes the array directly, so a JSON failure is
            // reported as an invalid element rather than a bad key.
            for (int i = 0; i < array.length(); i++)
            {
                T value = type.newInstance();
                if (value instanceof Jsonable)
                {
                    ((Jsonable) value).parseFromJSON(array.getJSONObject(i));
                }
                else
                {
                    fromJson(array.getJSONObject(i), value);
                }
                collection.add(value);
            }
        }
        catch (InstantiationException e)
        {
            throw new InvalidMappingException("Could not instantiate " + type.getName(), e);
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Invalid JSON array element", e);
        }
        catch (IllegalAccessException e)
        {
            throw new InvalidMappingException("Could not instantiate " + type.getName(), e);
        }
        return collection;
    }

    /**
     * Translates each element of the collection into a JSON array
     */
    public static JSONArray toJsonArray(Collection<?> collection) throws InvalidMappingException
    {
        JSONArray array = new JSONArray();
        for (Object object : collection)
        {
            // Applies the same element rules as toJsonObject but returns the bare array instead of
            // wrapping it under a key.
            if (object instanceof Jsonable)
            {
                array.put(((Jsonable) object).parseToJSON());
            }
            else if (isSimpleType(object.getClass()))
            {
                array.put(object);
            }
            else
            {
                array.put(JsonMapper.toJson(object));
            }
        }
        return array;
    }

    /**
     * Attempts to retrieve a new instance of the given class by looking for an
     * empty constructor. If the empty constructor isn't found, an exception is
     * thrown.
     *
     * @param newClass
     * @return The new instance.
     * @throws InstantiationException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private static Object newInstanceOf(Class<?> newClass) throws InstantiationException,
            IllegalArgumentException, InvocationTargetException, IllegalAccessException
    {
        Object newInstance = null;
        Constructor<?>[] declaredConstructors = newClass.getDeclaredConstructors();
        for (Constructor<?> constructor : declaredConstructors)
        {
            // A non-static inner class has no zero-parameter constructor, because its enclosing
            // instance is a parameter, so it is rejected here.
            if (constructor.getParameterTypes().length == 0)
            {
                newInstance = constructor.newInstance();
            }
        }

        if (newInstance != null)
        {
            return newInstance;
        }
        else
        {
            throw new IllegalAccessException("Missing empty constructor for class " + newClass);
        }
    }

    public static HashMap<String, String> toStringMap(JSONObject json) throws JSONException
    {
        HashMap<String, String> result;

        // A null object maps to null rather than to an empty map.
        if (json == null)
        {
            result = null;
        }
        else
        {
            result = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // Each value is read with getString; a JSONException from it propagates to the
                // caller.
                result.put(key, json.getString(key));
            }
        }

        return result;
    }

    public static JSONObject fromStringMap(HashMap<String, String> map) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // JSONObject.put removes the key for a null value, so entries with null values do not
            // appear in the result.
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    public static JSONArray stringsToJsonArray(Collection<String> strings)
    {
        JSONArray jsonArray = new JSONArray();
        for (String s : strings)
        {
            jsonArray.put(s);
        }
        return jsonArray;
    }

    public static Collection<String> jsonArrayToStrings(JSONArray jsonArray, Collection<String> result) throws JSONException
    {
        // Appends to the caller's collection and returns it, so entries it already held are kept.
        for (int i = 0; i < jsonArray.length(); ++i)
        {
            result.add(jsonArray.getString(i));
        }
        return result;
    }

}
