/*
 * Runs as a full-screen host for one ad fragment, chosen by an execution mode. Each static start
 * helper checks its input and then either puts the mode and its data into the launch intent or
 * hands a live object to the AdCache singleton before starting the activity. onCreate reads the
 * mode from saved state or the intent, applies that mode's theme, and reuses the fragment tagged
 * TAG after recreation or else builds and adds a new one. onDestroy clears the AdCache slot that
 * its mode filled, and back presses go to the fragment first.
 */
package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import in.ubee.android.R;
import in.ubee.api.AdsSdk;
import in.ubee.api.Config.Feature;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.api.ads.interstitial.InterstitialAdFragment;
import in.ubee.api.ads.notification.NotificationAdFragment;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.private_.AdClickFragments;
import in.ubee.private_.AdClickHandler;
import in.ubee.private_.AdFragment;
import in.ubee.private_.CloseableAdLayout;
import in.ubee.private_.ExpandedAdFactory;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.PictureStoreFactory;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.WebViewFragmentFactory;

@SuppressLint("Registered")
public class AdActivity extends Activity {
	/**
	 * Serves both as the log tag for errors and as the fragment tag that onCreate uses to find a
	 * fragment the FragmentManager restored after recreation.
	 */
	private static final String TAG = LogTags.tag(AdActivity.class);
	
	/**
	 * The execution-mode key is also used in the saved-instance bundle, so one key covers both
	 * sources read by getExecutionMode.
	 */
	private static final String EXTRA_PARAM_EXECUTION_MODE = "ExecutionMode";
	private static final String EXTRA_PARAM_ADVERTISEMENT = "advertisement";
	private static final String EXTRA_PARAM_AD_CLICK_URLS = "adClickUrls";
	private static final String EXTRA_PARAM_URL = "url";
	
	/**
	 * Chooses the fragment, the theme and the log text. It travels as a Serializable extra because
	 * enums are serializable.
	 */
	protected enum Mode {
		MANAGE_AD_CLICK,
		SHOW_AD_CONTENT_IN_WEB_VIEW,
		SHOW_INTERSTITIAL_AD_BANNER,
		SHOW_EXPANDED_AD_BANNER,
		SHOW_NOTIFICATION_AD_BANNER,
		STORE_PICTURE
	}
	
	/**
	 * Kept after onCreate so that onSaveInstanceState can persist it and onDestroy knows which
	 * AdCache slot to clear. It stays null when the ads feature is disabled at creation.
	 */
	private Mode mMode;	
	private AdFragment mAdFragment;
	
	/**
	 * Returns true only if both arguments are non-null and AdClickHandler.checkClick accepts the
	 * click. Because of short-circuiting, checkClick is never called with a null argument, and
	 * nothing is launched on false.
	 */
	public static boolean startActivityToManageAdClick(
		@NonNull Context context, 
		@NonNull Advertisement ad, 
		@NonNull ClickDestination adClickUrls) {
		
		boolean result = 
			ad != null && 
			adClickUrls != null &&
			new AdClickHandler(ad, adClickUrls).checkClick(context);
			
		if (result) {
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.MANAGE_AD_CLICK);
			intent.putExtra(EXTRA_PARAM_ADVERTISEMENT, ad);
			intent.putExtra(EXTRA_PARAM_AD_CLICK_URLS, adClickUrls);
			
			startActivity(context, intent);
		}
		
		return result;
	}
	
	/**
	 * Only a null URL is rejected here; an empty string still launches the activity.
	 */
	public static boolean startActivityToShowAdContentInWebView(@NonNull Context context, @NonNull String contentUrl) {
		boolean result = contentUrl != null;  
		
		if (result) {		
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.SHOW_AD_CONTENT_IN_WEB_VIEW);
			intent.putExtra(EXTRA_PARAM_URL, contentUrl);
			
			startActivity(context, intent);
		}
		
		return result;
	}
	
	/**
	 * The ad itself is not put into the intent. It is passed through the AdCache singleton, which
	 * onDestroy clears again, and only an ad that reports isLoaded is accepted.
	 */
	public static boolean startActivityToShowInterstitialAd(
		@NonNull Context context, 
		@NonNull InterstitialAd interstitialAd) {
		
		boolean result = interstitialAd != null && interstitialAd.isLoaded();
		
		if (result) {
			AdCache.getInstance().setInterstitialAd(interstitialAd);
			
			Intent intent = new Intent(context, AdActivity.class); 
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.SHOW_INTERSTITIAL_AD_BANNER);
			
			startActivity(context, intent);
		}
		
		return result;
	}
	
	/**
	 * Like the interstitial path, the layout is passed through AdCache.setSession rather than the
	 * intent, and onDestroy clears that session.
	 */
	public static boolean startActivityToShowExpandedAd(
		@NonNull Context context, 
		@NonNull CloseableAdLayout expandableAd) { 
		
		boolean result = expandableAd != null; 
		
		if (result) {
			AdCache.getInstance().setSession(expandableAd);		
			
			Intent intent = new Intent(context, AdActivity.class); 
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.SHOW_EXPANDED_AD_BANNER);
			
			startActivity(context, intent);
		}
		
		return result;
	}	
	
	public static boolean startActivityToShowNotificationAd(
		@NonNull Context context, 
		@NonNull WebAdvertisement notificationAd) {
		
		boolean result = notificationAd != null;
		
		if (result) { 
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.SHOW_NOTIFICATION_AD_BANNER);
			intent.putExtra(EXTRA_PARAM_ADVERTISEMENT, notificationAd);
			
			startActivity(context, intent);
		}
		
		return result;
	}
	
	/**
	 * The URL must pass isWebUrl, which is stricter than the web-view helper's plain null check.
	 */
	public static boolean startActivityToStorePicture(@NonNull Context context, @NonNull String pictureUrl) {
		boolean result = SdkRequirements.isWebUrl(pictureUrl);
				
		if (result) { 
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtra(EXTRA_PARAM_EXECUTION_MODE, Mode.STORE_PICTURE);	
			intent.putExtra(EXTRA_PARAM_URL, pictureUrl);
			
			startActivity(context, intent);
		}
		
		return result;
	}
	
	/**
	 * A context that is not an Activity has no task to join, so Android requires
	 * FLAG_ACTIVITY_NEW_TASK to start an activity from it.
	 */
	private static void startActivity(@NonNull Context context, @NonNull Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}		
		
	/**
	 * Saved state takes priority so that the mode survives recreation; null is returned when
	 * neither source holds the key.
	 */
	private static Mode getExecutionMode(Bundle savedInstanceState, Intent intent) {	
		Mode mode = null;			
		
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_PARAM_EXECUTION_MODE)) {
			mode = (Mode)savedInstanceState.getSerializable(EXTRA_PARAM_EXECUTION_MODE);
		} else if (intent != null && intent.hasExtra(EXTRA_PARAM_EXECUTION_MODE)) {
			mode = (Mode)intent.getSerializableExtra(EXTRA_PARAM_EXECUTION_MODE);
		}
		
		return mode;
	}
	
	/**
	 * All three extras are read for every mode and are null when that mode's helper did not set
	 * them. The interstitial and expanded fragments get no arguments here because their objects
	 * were placed in AdCache by the start helpers.
	 */
	private static AdFragment newAdFragmentByMode(@NonNull Mode mode, @NonNull Intent intent) {
		AdFragment adFragment = null;
		
		Advertisement ad = (Advertisement)intent.getSerializableExtra(EXTRA_PARAM_ADVERTISEMENT);
		ClickDestination adClickUrls = (ClickDestination)intent.getSerializableExtra(EXTRA_PARAM_AD_CLICK_URLS);
		String url = intent.getStringExtra(EXTRA_PARAM_URL);
		
		switch (mode) {
			case MANAGE_AD_CLICK:
				adFragment = AdClickFragments.create(ad, adClickUrls);
				break;		
				
			case SHOW_AD_CONTENT_IN_WEB_VIEW:
				adFragment = WebViewFragmentFactory.create(url);
				break;
				
			case SHOW_INTERSTITIAL_AD_BANNER:
				adFragment = InterstitialAdFragment.newInstance();
				break;
			
			case SHOW_EXPANDED_AD_BANNER:
				adFragment = ExpandedAdFactory.create();
				break;
				
			case SHOW_NOTIFICATION_AD_BANNER:
				// The cast relies on the ad extra having been written by
				// startActivityToShowNotificationAd, which only stores a WebAdvertisement.
				adFragment = NotificationAdFragment.newInstance((WebAdvertisement)ad);
				break;
			
			case STORE_PICTURE:
				adFragment = PictureStoreFactory.create(url);
				break;
		}
		
		return adFragment;
	}
	
	/**
	 * Builds a message from the restart flag and the mode; for example, (STORE_PICTURE, false)
	 * gives "Creating AdActivity to store picture".
	 */
	private static String getLogMessageByMode(@NonNull Mode mode, boolean isRestarting) {
		String result = (isRestarting? "Restarting" : "Creating") + " AdActivity ";
		
		switch(mode) {
			case MANAGE_AD_CLICK:
				result += "for managing ad click";
				break;
				
			case SHOW_AD_CONTENT_IN_WEB_VIEW:
				result += "to show content using web view";
				break;
				
			case SHOW_INTERSTITIAL_AD_BANNER:
				result += "to show interstitial ad";
				break;
				
			case SHOW_EXPANDED_AD_BANNER:
				result += "to show expanded ad";
				break;
				
			case SHOW_NOTIFICATION_AD_BANNER:
				result += "to show notification ad";
				break;
				
			case STORE_PICTURE:
				result += "to store picture";
				break;
		}
		
		return result;
	}
	
	private static int getThemeResIdByMode(@NonNull Mode mode) {
		// The -1 is always overwritten, because the default branch covers every mode without its
		// own case.
		int themeResourceId = -1;		
		
		switch (mode) {
			case SHOW_EXPANDED_AD_BANNER:
			case STORE_PICTURE:
				themeResourceId = R.style.Theme_UBAdActivity_NoActionBar;
				break;
				
			case SHOW_AD_CONTENT_IN_WEB_VIEW:
				themeResourceId = R.style.Theme_UBAdActivity_ActionBar;
				break;
				
			default:
				themeResourceId = R.style.Theme_UBAdActivity;
		}
		
		return themeResourceId;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// The SDK is started before the feature check. If ads are disabled, no fragment is
			// added and onResume then finishes the empty activity.
			AdsSdk.start(this, Feature.SDK);
			if (Feature.ADS.isEnabled()) {
				mMode = getExecutionMode(savedInstanceState, getIntent());
				
				// The theme is applied before any fragment is added so that the content view is
				// built with it.
				setTheme(getThemeResIdByMode(mMode));		
				
				mAdFragment = (AdFragment)getFragmentManager().findFragmentByTag(TAG);
				
				// A fragment found under TAG means the system restored it, and adding another
				// would stack a duplicate in android.R.id.content.
				boolean isRestarting = mAdFragment != null;
							
				if (!isRestarting) {
					mAdFragment = newAdFragmentByMode(mMode, getIntent());
					getFragmentManager().beginTransaction().add(android.R.id.content, mAdFragment, TAG).commit();
				}
			}
		} catch (Throwable e) {
			onError(e);
		}	
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so the activity also closes if ads are disabled while it is
		// in the background.
		if (Feature.ADS.isEnabled() == false) {
			finish();
		}
	}
	
	@Override 
	protected void onDestroy() {	
		// Releases only the AdCache reference that this mode's start helper set.
		if (mMode == Mode.SHOW_INTERSTITIAL_AD_BANNER) {
			AdCache.getInstance().setInterstitialAd(null);
		} else if (mMode == Mode.SHOW_EXPANDED_AD_BANNER) {
			AdCache.getInstance().setSession(null);
		}
		
		super.onDestroy();
	}
	
	@Override 
	public void onBackPressed() {
		try {
			// The fragment may consume the back press, for example to handle it itself; otherwise
			// the default behaviour finishes the activity.
			boolean isBackPressHandled = mAdFragment != null? mAdFragment.consumesBackPress() : false;
			
			if (!isBackPressHandled) {
				super.onBackPressed();
			}
		} catch (Throwable e) {
			onError(e);
		}		
	}
	
	@Override 
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		// Persisting the mode lets getExecutionMode prefer it over the intent when the activity is
		// recreated.
		outState.putSerializable(EXTRA_PARAM_EXECUTION_MODE, mMode);	
		
		super.onSaveInstanceState(outState);
	}
	
	private void onError(Throwable e) {
		ErrorReporter.reportError(TAG, e, Feature.ADS, true);
		
		finish();
	}
}
