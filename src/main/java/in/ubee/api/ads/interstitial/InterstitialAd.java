/*
 * Drives one full-screen ad through the states UNLOADED, LOADING, LOADED and FINISHED, and reports
 * each outcome to an optional InterstitialAdListener. loadAd builds a request config from the
 * orientation and timeout, then starts a model load through AdCache. A parsed Advertisement is
 * stored in mAd and handed to a new InterstitialAdView, whose loaded callback moves the state to
 * LOADED. show starts AdActivity with this object and then marks it FINISHED, so each instance
 * shows at most one ad. The loadAd and show bodies run through ThreadUtils.runOnUiThread, and the
 * load callbacks write the same mState field.
 */
package in.ubee.api.ads.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.MutableContextWrapper;

import in.ubee.api.Config;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.ads.core.AdModelLoader;
import in.ubee.api.models.Advertisement;
import in.ubee.api.profile.UserProfile;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.DisplayUtils;
import in.ubee.private_.Logger;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;

/**
 * Load and show requests that arrive in the wrong state are not thrown as exceptions; they are
 * logged and reported through notifyOnAdError.
 */
public class InterstitialAd {
    
    private enum State {
        UNLOADED, LOADING, LOADED, FINISHED
    }
    
    /**
     * The context is wrapped so that onActivityAttached can later replace the base context with
     * the Activity that displays the ad.
     */
    private final MutableContextWrapper mContext;
    private InterstitialAdListener mListener;
    private Advertisement mAd;
    private InterstitialAdView mInterstitialAdView;
    private State mState;
    private int mRequestTimeout;
    private int mScreenOrientation;
    
    public InterstitialAd(final Context context) {
        Preconditions.checkNotNull(context, "Context");
        
        mContext = new MutableContextWrapper(context);
        // The default timeout of 7 seconds is already above the minimum of 5 that
        // setRequestTimeout enforces.
        mRequestTimeout = 7;
        // -1: not set yet, resolved from the context when the ad is loaded
        mScreenOrientation = -1;
        // When the ads feature is disabled, the object starts FINISHED, so any later load or show
        // reports an error.
        mState = Config.Feature.ADS.isEnabled() ? State.UNLOADED : State.FINISHED;
    }
    
    public void loadAd() {
        // The request stays null when ads are disabled, and the single-argument loadAd then fails
        // on the feature check.
        AdRequest request = null;
        if (Config.Feature.ADS.isEnabled()) {
            request = new AdRequest();
            request.setUserProfile(UserProfile.getSavedProfile(mContext));
        }
        
        loadAd(request);
    }
    
    public void loadAd(final AdRequest request) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
            	Logger.info("Loading InterstitialAd" + (request != null ? ". " + request : ""));
            	
	            if (!SdkRequirements.isSdkVersionSupported()) {
	                Logger.warn("InterstitialAd.loadAd() failed. Invalid SDK Version");
	                mState = State.FINISHED;
                    notifyOnAdError(AdError.INVALID_SDK_VERSION);
	            } else if (mState != State.LOADING && !Config.Feature.ADS.isEnabled()) {
	                Logger.warn("InterstitialAd.loadAd() failed. Invalid sdk state");
	                mState = State.FINISHED;
                    notifyOnAdError(AdError.INTERNAL_ERROR);
	            } else if (mState == State.UNLOADED) {
	                // The orientation is resolved only once, so a value passed to
	                // setScreenOrientation before loading takes precedence over the device's.
	                if (mScreenOrientation == -1) {
	                	mScreenOrientation = DisplayUtils.getOrientation(mContext);
	                }
	                
	                final AdType type = AdType.getFullscreenType(mContext, mScreenOrientation);
                    final AdRequestConfig adRequestConfig = new AdRequestConfig(type, request, mRequestTimeout);
	                
	                // Load errors are passed to the listener and return the state to UNLOADED.
	                mState = State.LOADING;
	                AdCache.startLoad(new AdModelLoader(mContext, adRequestConfig) {
	                    @Override
	                    public void onError(AdError error) {
	                        // Going back to UNLOADED lets the caller simply call loadAd again
	                        // after a failure.
	                        mState = State.UNLOADED;
	                        notifyOnAdError(error);
	                    }
	                    
	                    @Override
	                    public void onAdParsed(Advertisement ad) {
	                        mAd = ad;
	                        loadInterstitialAdView();
	                    }
	
	                });
                    
	            } else if (mState == State.LOADING) {
                    Logger.warn("InterstitialAd load error: The InterstitialAd is already loading");
	            } else if (mState == State.LOADED) {
	                // A repeated load on an ad that is already loaded fires onAdReady again
	                // instead of reloading.
	                Logger.warn("InterstitialAd load error: The InterstitialAd is loaded. Call the show method if you want to open it");
	                notifyOnAdReady();
	            } else if (mState == State.FINISHED) {
	            	Logger.warn("InterstitialAd load error: The InterstitialAd is finished. Create another InterstitialAd object if you wish to show interstitials");
                    notifyOnAdError(AdError.REQUEST_INVALID);
	            }
            }
            
        });
    }
    
    private void loadInterstitialAdView() {
    	// The view is built on the wrapper, which is what lets onActivityAttached cast the view's
    	// context to MutableContextWrapper.
    	mInterstitialAdView = new InterstitialAdView(mContext);
        mInterstitialAdView.setAdListener(new InterstitialAdViewListener() {
        	@Override
        	public void onAdLoaded(InterstitialAdView adView) {
        	    mState = State.LOADED;
        	    notifyOnAdReady();
        	}
        	
        	@Override
        	public void onAdError(InterstitialAdView adView, AdError error) {
        		mState = State.UNLOADED;
        		notifyOnAdError(error);
        	}
        });
        // The listener has to be attached before load, so that the loaded or error result reaches
        // it; the state becomes LOADED only on that callback.
        mInterstitialAdView.load(this);
    }
    
    protected InterstitialAdView getInterstitialAdView() {
    	return mInterstitialAdView;
    }
    
    protected void onActivityAttached(Activity activity) {
        ((MutableContextWrapper) mInterstitialAdView.getContext()).setBaseContext(activity);
    }

    public void show() {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
            	if (mState == State.LOADED) {
                    try {
    	                AdActivity.startActivityToShowInterstitialAd(mContext, InterstitialAd.this);
    	                // State is set to FINISHED only after the activity starts. If the activity
    	                // is not found, the state stays LOADED, so show can be called again.
    	                mState = State.FINISHED;
    	            } catch (ActivityNotFoundException e) {
    	                Logger.error("InterstitialAd show error: Missing " + AdActivity.class.getName());
                        notifyOnAdError(AdError.REQUEST_INVALID);
    	            }
            	} else if (mState == State.FINISHED) {
                    Logger.warn("InterstitialAd show error: The InterstitialAd is finished. Create another InterstitialAd object if you wish to show interstitials");
                    notifyOnAdError(AdError.REQUEST_INVALID);
            	} else {
	            	Logger.warn("InterstitialAd show error: The InterstitialAd needs to be loaded before trying to show it");
                    notifyOnAdError(AdError.REQUEST_INVALID);
            	}
            }
            
        });
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
    	mListener = listener;
    }
    
    public void setRequestTimeout(int timeoutInSeconds) {
        // Values below 5 are raised to 5: for example, 3 becomes 5 while 10 stays 10.
        mRequestTimeout = timeoutInSeconds < 5 ? 5 : timeoutInSeconds;
    }
    
    public boolean isLoaded() {
        return mState == State.LOADED;
    }
    
    Advertisement getAd() {
    	return mAd;
    }
    
    public int getScreenOrientation() {
        // This returns -1 until the orientation is set or the ad is loaded.
        return mScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }
    
    /**
     * The notify methods all check for a null listener, so events are dropped silently when none
     * is set.
     */
    protected void notifyOnAdOpened() {
        if (mListener != null) {
            mListener.onAdOpened(this);
        }
    }
    
    protected void notifyOnAdReady() {
    	Logger.info("The InterstitialAd is ready to be shown");
    	
        if (mListener != null) {
            mListener.onAdReady(this);
        }
    }
    
    protected void notifyOnAdError(AdError adError) {
    	Logger.warn("InterstitialAd error: " + adError);
    	
        if (mListener != null) {
            mListener.onAdError(this, adError);
        }
    }
    
    protected void notifyOnAdLeftApplication() {
    	Logger.info("InterstitialAd has left application");
    	
        if (mListener != null) {
            mListener.onAdLeftApplication(this);
        }
    }
    
    protected void notifyOnAdClosed() {
    	Logger.info("InterstitialAd is closed");
    	
        if (mListener != null) {
            mListener.onAdClosed(this);
        }
    }

}
