/*
 * Holds the parameters of an ad request, with chained setters, and converts them to and from JSON.
 * parseToJSON writes only the fields that are set, and sends locale only alongside categories,
 * keywords or a query. parseFromJSON fills only the fields whose keys are present. The deprecated
 * default-request helpers store this JSON text in a private SharedPreferences file under
 * "ad_request" and read it back. equals and hashCode compare every field except the request agent.
 */
package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import in.ubee.api.profile.UserProfile;
import in.ubee.models.Category;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;
import in.ubee.models.util.JsonMapper;
import in.ubee.private_.EditorCompat;
import in.ubee.private_.LocaleUtils;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SdkRequirements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequest implements Jsonable {	
	private static final long serialVersionUID = 6305817313828502790L;
	private static final String TAG = LogTags.tag(AdRequest.class);
	
	private UserProfile mUserProfile;
	/**
	 * Being a set, this collapses duplicate keywords; for example, adding "shoes" twice sends one
	 * entry.
	 */
	private Set<String> mKeywords;
	private String mQuery;
	private String mRequestAgent;
	private List<Category> mCategories;
	/**
	 * Sent under "thtml" whenever it is non-null, even if it is empty, unlike query and agent,
	 * which are dropped when blank.
	 */
	private String mTestHtml;
	private Locale mLocale;

	@Override
	public JSONObject parseToJSON()  {
		
		JSONObject result = new JSONObject();
		
		try {	
			if (mUserProfile != null) {
				result.put("user_profile", mUserProfile.parseToJSON());
			}
			
			if (!Preconditions.isCollectionEmpty(mKeywords)) {
				result.put("keywords", JsonMapper.stringsToJsonArray(mKeywords));
			}
			
			if (!SdkRequirements.isBlank(mQuery)) {
				result.put("query", mQuery);
			}
			
			if (!SdkRequirements.isBlank(mRequestAgent)) {
				result.put("req_agent", mRequestAgent);
			}
			
			if (!Preconditions.isCollectionEmpty(mCategories)) {
				result.put("categories", Category.parseListToJSONArray(mCategories));
			}
			
			if (mTestHtml != null) {
				result.put("thtml", mTestHtml);
			}
			
			// Locale only qualifies content that is being sent. For example, a locale with only a
			// user profile produces no "locale" key, while adding the keyword "x" makes it appear.
			if (
				mLocale != null && (
				!Preconditions.isCollectionEmpty(mCategories) || 
				!Preconditions.isCollectionEmpty(mKeywords) || 
				!SdkRequirements.isBlank(mQuery))) {
				
				result.put("locale", LocaleUtils.localeToString(mLocale));
			}
		} catch (InvalidMappingException | JSONException e) {	
			// Ignore exception and return what you have
		}
		
		return result;
	}
	
	@Override
	public void parseFromJSON(JSONObject json) throws InvalidMappingException {
		try {
			if (json.has("user_profile")) {
				mUserProfile = new UserProfile();
				mUserProfile.parseFromJSON(json.getJSONObject("user_profile"));
			}
			
			if (json.has("keywords")) {
				mKeywords = new HashSet<String>();
				JsonMapper.jsonArrayToStrings(json.getJSONArray("keywords"), mKeywords);
			}
			
			if (json.has("query")) {
				mQuery = json.getString("query");
			}
			
			if (json.has("req_agent")) {
				mRequestAgent = json.getString("req_agent");
			}
			
			if (json.has("categories")) {
				mCategories = new ArrayList<Category>();
				mCategories = Category.parseListFromJSONArray(json.getJSONArray("categories"));
			}
			
			if (json.has("thtml")) {
				mTestHtml = json.getString("thtml");
			}			
		
			if (json.has("locale")) {
				try {
					mLocale = LocaleUtils.parseLocale(json.getString("locale"));
				} catch (JSONException e) {
					throw new InvalidMappingException("Invalid locale parsing");
				}
			}
		} catch (JSONException e) {
			InvalidMappingException e2 = 
				new InvalidMappingException("Invalid JSONMapping for AdRequest");
			e2.setStackTrace(e.getStackTrace());
			
			throw e2;
		}
	}
		
	@Deprecated
	public void saveAsDefaultRequest(Context context) {
		JSONObject json = this.parseToJSON();
		
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putString("ad_request", json.toString());
		
		EditorCompat.savePreferences(edit);
	}
	
	@Deprecated
	private void loadDefaultRequest(Context context) {
		SharedPreferences prefs = getPrefs(context);
		
		if (prefs.contains("ad_request")) {
			try {				
				String defaultReq = prefs.getString("ad_request", "");
				
				this.parseFromJSON(new JSONObject(defaultReq));
			} catch (InvalidMappingException | JSONException e) {
				// A stored request that cannot be parsed is ignored
			}
		}
	}
	
	@Deprecated
	@SuppressLint("CommitPrefEdits")
	public static void clearDefaultRequest(Context context) {
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.remove("ad_request");		
		
		EditorCompat.savePreferences(edit); 
	}
	
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("in.ubee.api.ad_request", Context.MODE_PRIVATE);
	}
	
	@Deprecated
	public static AdRequest defaultRequest(Context context) {
		AdRequest result = new AdRequest();
		
		result.loadDefaultRequest(context);
		
		return result;
	}
	
	// *** Getters & Setters ***
	
	public UserProfile getUserProfile() {
		return mUserProfile;
	}

	public AdRequest setUserProfile(UserProfile userProfile) {
		this.mUserProfile = userProfile;
		
		return this;
	}

	public List<Category> getCategories() {
		return mCategories;
	}
	
	/**
	 * Keeps the caller's list itself, so a later addCategory appends to that same list.
	 */
	public AdRequest setCategories(List<Category> categories) {
		this.mCategories = categories;
		
		return this;
	}
	
	/**
	 * Creates the list on first use; a null category is added as given.
	 */
	public AdRequest addCategory(Category category) {
		if(this.mCategories == null) {
			this.mCategories = new ArrayList<Category>();
		}
		this.mCategories.add(category);
		
		return this;
	}

	public Locale getLocale() {
		return mLocale;
	}

	public AdRequest setLocale(Locale locale) {
		this.mLocale = locale;
		
		return this;
	}
	
	/**
	 * Null and empty keywords are skipped by TextUtils.isEmpty, and the set is created on first
	 * use.
	 */
	public AdRequest addKeyword(String keyword) {
		if (!(TextUtils.isEmpty(keyword))) {
			if (this.mKeywords == null) {
				this.mKeywords = new HashSet<String>();
			}		
			
			this.mKeywords.add(keyword);
		}
		
		return this;
	}
	
	public Set<String> getKeywords() {
		return mKeywords;
	}

	/**
	 * Keeps the caller's set itself, so a later addKeyword adds to that same set.
	 */
	public AdRequest setKeywords(Set<String> keywords) {
		this.mKeywords = keywords;
		
		return this;
	}

	public String getRequestAgent() {
		return mRequestAgent;
	}

	public AdRequest setRequestAgent(String requestAgent) {
		this.mRequestAgent = requestAgent;
		
		return this;
	}

	public String getQuery() {
		return mQuery;
	}

	public AdRequest setQuery(String query) {
		this.mQuery = query;
		
		return this;
	}
	
	public String getTestHtml() {
		return mTestHtml;
	}

	public AdRequest setTestHtml(String testHtml) {
		this.mTestHtml = testHtml;
		
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		
		int result = 1;
		
		result = prime * result + ((mCategories == null)? 0 : mCategories.hashCode());
		
		result = prime * result + ((mKeywords == null)? 0 : mKeywords.hashCode());
		result = prime * result + ((mQuery == null)? 0 : mQuery.hashCode());
		result = prime * result + ((mLocale == null)? 0 : mLocale.hashCode());
		result = prime * result + ((mUserProfile == null)? 0 : mUserProfile.hashCode());
		result = prime * result + ((mTestHtml == null)? 0 : mTestHtml.hashCode());
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof AdRequest)) return false;
		
		AdRequest other = (AdRequest) obj;
		
		if (mCategories == null) {
			if (other.mCategories != null) return false;
		} else if (!mCategories.equals(other.mCategories)) return false;
		if (mKeywords == null) {
			if (other.mKeywords != null) return false;
		} else if (!mKeywords.equals(other.mKeywords)) return false;
		if (mQuery == null) {
			if (other.mQuery != null) return false;
		} else if (!mQuery.equals(other.mQuery)) return false;
		if (mLocale == null) {
			if (other.mLocale != null) return false;
		} else if (!mLocale.equals(other.mLocale)) return false;
		if (mUserProfile == null) {
			if (other.mUserProfile != null) return false;
		} else if (!mUserProfile.equals(other.mUserProfile)) return false;
		if (mTestHtml == null) {
			if (other.mTestHtml != null) return false;
		} else if (!mTestHtml.equals(other.mTestHtml)) return false;	
		
		return true;
	}

	@Override
	public String toString() {
		// Returns the JSON text of the request, so the output shows exactly what parseToJSON would
		// send.
		return this.parseToJSON().toString();
	}
}
