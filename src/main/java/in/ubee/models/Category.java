/*
 * A JSON-mapped category with an id and a name, whose equality and hash use only the id, so sets
 * of categories deduplicate by id. Static helpers convert lists and sets to and from JSON through
 * JsonMapper, storing the set form under the "categories" key. A comparator orders categories by
 * accent-stripped name and places the "other" id last.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonMapper;
import in.ubee.models.util.JsonModel;
import in.ubee.private_.EditorCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends JsonModel {

    private static final long serialVersionUID = -1858487642117862196L;
// -----------------------------------
// Constants
// -----------------------------------

    private static final String OTHER_CATEGORY = "other";


    @JsonModel.JsonField(key="id")
    private String id;

    @JsonModel.JsonField(key="name")
    private String name;

    public Category() { }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }


// -----------------------------------
// Public Accessors
// -----------------------------------

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

// -----------------------------------
// Overrides and Interfaces
// -----------------------------------

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Only id feeds the hash, matching equals; two categories with the same id and different
        // names hash the same and compare equal.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Category other = (Category) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    public static List<Category> parseListFromJSONArray(JSONArray json) throws InvalidMappingException {
        // JsonMapper builds each element from Category.class into a new ArrayList, so the list
        // keeps the order of the JSON array.
        return (List<Category>) JsonMapper.fillCollection(json, Category.class, new ArrayList<Category>());
    }

    public static JSONArray parseListToJSONArray(List<Category> categories) throws InvalidMappingException {
        return JsonMapper.toJsonArray(categories);
    }

    @SuppressWarnings("unchecked")
    public static Set<Category> parseSetFromJSON(JSONObject json) throws InvalidMappingException {
        // Reads the array under "categories"; the HashSet drops entries whose ids repeat.
        return (Set<Category>) JsonMapper.fillCollectionFromKey(json, Category.class, "categories", new HashSet<Category>());
    }

    public static JSONObject parseSetToJSON(Set<Category> categories) throws InvalidMappingException {
        return JsonMapper.toJsonObject(categories, "categories");
    }

    @Override
    public String toString() {
        // Returns the name, which is null for a category built with the no-arg constructor and
        // never given a name.
        return this.getName();
    }

    /**
     * Provides a static method to sort a category list, putting the default "Other" category as last.
     */
    public static Comparator<Category> getComparator() {
        return new Comparator<Category>() {
            @Override
            public int compare(Category category, Category category2) {
                // The first argument is checked before the second, so whichever category has the
                // id "other" sorts after the one it is compared with.
                if (category.getId().equals(OTHER_CATEGORY)) return 1;
                if (category2.getId().equals(OTHER_CATEGORY)) return -1;

                // Remove accents to categories ordenation
                String name = EditorCompat.stripAccents(category.getName());
                String otherName = EditorCompat.stripAccents(category2.getName());

                // compareTo is case-sensitive, so uppercase ASCII names sort ahead of lowercase
                // ones.
                return name.compareTo(otherName);
            }
        };
    }

}
