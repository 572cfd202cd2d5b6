/*
 * Holds a gender and an age, turns them into a small JSON object, and keeps that JSON as one
 * string in its own SharedPreferences file. save writes the parseToJSON text, getSavedProfile
 * reads it back through parseFromJSON on a fresh instance, and clearSavedProfile drops the key.
 * equals and hashCode compare the same two fields.
 */
package in.ubee.api.profile;

import android.content.Context;
import android.content.SharedPreferences;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;
import in.ubee.private_.EditorCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's targeting profile, sent as "user_profile" in the ad request. Saved with save(Context),
 * it is added to every ad request that AdView and InterstitialAd make.
 */
public final class UserProfile implements Jsonable {
    private static final long serialVersionUID = 1L;

    private static final String PREFS = "in.ubee.api.user_profile";
    private static final String KEY = "user_profile";

    private String gender;
    private int age;

    public String getGender() {
        return gender;
    }

    /**
     * Setters return this so calls chain, as in new
     * UserProfile().setGender(g).setAge(30).save(context).
     */
    public UserProfile setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public int getAge() {
        return age;
    }

    public UserProfile setAge(int age) {
        this.age = age;
        return this;
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // A null gender and an age of 0 or less are left out of the JSON, so they come back as
        // null and 0.
        editor.putString(KEY, parseToJSON().toString());
        EditorCompat.savePreferences(editor);
    }

    public static void clearSavedProfile(Context context) {
        // Only the profile key is removed; other entries of the same file stay.
        EditorCompat.savePreferences(getPrefs(context).edit().remove(KEY));
    }

    /**
     * @return the saved profile, or null when none was saved or it cannot be read
     */
    public static UserProfile getSavedProfile(Context context) {
        String saved = getPrefs(context).getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            UserProfile profile = new UserProfile();
            // A malformed saved string makes the JSONObject constructor throw, and the method then
            // answers null instead of failing.
            profile.parseFromJSON(new JSONObject(saved));
            return profile;
        } catch (JSONException | InvalidMappingException e) {
            return null;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        // Missing keys give null and 0, the same values parseToJSON leaves out, so a saved and
        // restored profile equals the one saved.
        gender = json.optString("gender", null);
        age = json.optInt("age", 0);
    }

    @Override
    public JSONObject parseToJSON() {
        JSONObject json = new JSONObject();
        try {
            if (gender != null) {
                json.put("gender", gender);
            }
            // An age of 0 means unset: with a null gender too, setAge(0) yields the JSON {}.
            if (age > 0) {
                json.put("age", age);
            }
        } catch (JSONException e) {
            // only strings and ints are put
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserProfile)) {
            return false;
        }
        UserProfile other = (UserProfile) o;
        return age == other.age && (gender == null ? other.gender == null : gender.equals(other.gender));
    }

    @Override
    public int hashCode() {
        // A profile with a null gender and age 25 hashes to 31 * 0 + 25 = 25.
        return 31 * (gender == null ? 0 : gender.hashCode()) + age;
    }
}
