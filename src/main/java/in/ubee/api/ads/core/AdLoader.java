/*
 * Background task that requests one ad and reports the outcome through subclass callbacks. doWork
 * starts the SDK, checks the ads feature and the ad type, opens an analytics record keyed by
 * requestId and refreshes the location into the request. It then fetches a feed for page requests
 * or a single ad otherwise. On success, trust settings from the response are applied before
 * parseResponse runs; on error they are taken from the exception and the error is reported.
 * Failure paths record the elapsed time when an analytics record exists and post onError to the
 * main thread unless the task was stopped.
 */
package in.ubee.api.ads.core;

import android.content.Context;
import android.os.SystemClock;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.AdResponseParser;
import in.ubee.private_.AnalyticsTracker;
import in.ubee.private_.BackgroundTask;
import in.ubee.private_.LogTags;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.PageRequestConfig;
import in.ubee.private_.LastLocationStore;
import in.ubee.private_.LocationDispatcher;
import in.ubee.private_.Logger;
import in.ubee.private_.ResultCallback;
import in.ubee.resources.exception.ReportableException;
import in.ubee.resources.exception.UbeeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task responsible for loading and processing a new advertisement.
 */
public abstract class AdLoader extends BackgroundTask {

  protected static final String TAG = LogTags.tag(AdLoader.class.getSimpleName());

  /**
   * Null until doWork passes the feature check, which is why the failure helpers test it before
   * recording.
   */
  private AnalyticsTracker store;

  private Context appContext;
  private AdRequestConfig request;
  private long requestId;
  private long startTimeMillis;

  public AdLoader(Context context, AdRequestConfig request) {
    // Only the application context is kept, so the task holds no activity.
    this.appContext = context.getApplicationContext();
    this.request = request;
  }

  @Override
  public void doWork() {
    try {
      AdsSdk.start(getContext(), Config.Feature.SDK);
      if (!Config.Feature.ADS.isAvailable()) {
        Logger.error("AdRequest has failed. Invalid application state. Check your log for more details");
        // Fails before store is set, so nothing is recorded and only onError is posted.
        reportFailure(AdError.INTERNAL_ERROR, "Invalid application state");
        return;
      }
      // elapsedRealtime is monotonic, and every recorded duration is measured from here: a start
      // at 1200 ms and a response at 1500 ms records 300.
      startTimeMillis = SystemClock.elapsedRealtime();
      store = AnalyticsTracker.getInstance(appContext);
      requestId = store.createAnalytics();
      AdType type = getRequest().getAdType();
      if (type == null) {
        Logger.error("AdRequest has failed. Missing AdType");
        reportFailure(AdError.REQUEST_INVALID, "Missing AdType");
        return;
      }
      store.setAdType(requestId, type.getValue());
      store.setRequestAgent(requestId, request.getAgent());
      store.setConnectionType(requestId);
      LocationDispatcher.refresh(appContext);
      request.setLocation(LastLocationStore.getLastLocation(appContext));
      // A stop after the location work skips the network request.
      if (isStopped()) {
        return;
      }
      ResultCallback<JSONObject> callback = new ResultCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
          try {
            // The response time is recorded before any parsing, so it covers only the wait for the
            // response.
            store.recordJson(requestId, SystemClock.elapsedRealtime() - startTimeMillis);
            if (jsonObject.has("id")) {
              String id = jsonObject.getString("id");
              store.setAdId(requestId, id);
            }
            // Trust settings are applied before the subclass parses the response.
            handleResponse(jsonObject);
            parseResponse(jsonObject, requestId);
          } catch (Throwable t) {
            // Any exception from parsing or from subclass code goes to fail, which records it and
            // posts onError.
            fail(t);
          }
        }

        @Override
        public void onError(UbeeException e) {
          try {
            handleAdvertisementError(e);
            // Settings carried by the error are applied first, then the error is mapped to an
            // AdError for analytics and onError.
            reportException(e);
          } catch (Throwable t) {
            fail(t);
          }
        }
      };
      // Page requests fetch a feed; every other request fetches a single ad.
      if (getRequest() instanceof PageRequestConfig) {
        AdRequestFactory.fetchFeed(getContext(), getRequest(), callback);
      } else {
        AdRequestFactory.fetchAd(getContext(), getRequest(), callback);
      }
    } catch (Throwable t) {
      fail(t);
    }
  }

  /**
   * Parses optional trust settings and passes them to applyConfig; a null result or any throwable
   * leaves the rest of the response handling unchanged.
   */
  protected void handleResponse(JSONObject jsonObject) throws InvalidMappingException, JSONException {
    TrustSettings result;
    try {
      result = AdResponseParser.parseConfig(jsonObject);
      if (result != null) {
        applyConfig(result);
      }
    } catch (Throwable throwable) {
    }
  }

  /**
   * Only an AdvertisementException carries trust settings; other errors skip this step.
   */
  private void handleAdvertisementError(Throwable t) {
    try {
      if (t instanceof AdvertisementException) {
        AdvertisementException ex = (AdvertisementException) t;
        TrustSettings result = AdResponseParser.parseConfigFromException(ex);
        if (result != null) {
          applyConfig(result);
        }
      }
    } catch (Throwable throwable) {
    }
  }

  private void reportFailure(AdError error, String description) {
    if (store != null) {
      store.recordJsonMessage(requestId, error, description, SystemClock.elapsedRealtime() - startTimeMillis);
    }
    notifyError(error);
  }

  private void reportException(Throwable t) {
    AdError error = AdError.fromThrowable(t);
    if (store != null) {
      store.recordJsonError(requestId, error, t, SystemClock.elapsedRealtime() - startTimeMillis);
    }
    notifyError(error);
  }

  /**
   * Records the throwable with no AdError, unlike reportException, and leaves handleThrowable to
   * pick the error.
   */
  private void fail(Throwable throwable) {
    if (store != null) {
      store.recordJsonError(requestId, null, throwable, SystemClock.elapsedRealtime() - startTimeMillis);
    }
    handleThrowable(throwable);
  }

  protected void handleThrowable(Throwable throwable) {
    AdError error = AdError.fromThrowable(throwable);
    // Throwables outside UbeeException, or ones marked reportable, go to the error reporter; other
    // UbeeExceptions only reach onError.
    if (!(throwable instanceof UbeeException) || throwable instanceof ReportableException) {
      ErrorReporter.reportError(TAG, throwable, Config.Feature.ADS, true);
    }
    notifyError(error);
  }

  protected void notifyError(final AdError error) {
    // Posted to the main thread and dropped if the task has been stopped by the time it runs.
    postToMain(new Runnable() {
      @Override
      public void run() {
        if (!isStopped()) {
          onError(error);
        }
      }
    });
  }

  /**
   * Does nothing here; subclasses override it to act on trust settings.
   */
  public void applyConfig(TrustSettings trustSettings) {}

  /**
   * Callback to be implemented when the ad loader encounters an error.
   */
  public abstract void onError(AdError error);

  /**
   * Called from the fetch success callback after trust settings are applied; anything it throws
   * goes to fail.
   */
  protected abstract void parseResponse(JSONObject jsonObject, long requestId) throws Throwable;

  @Override
  protected void onStop() {}

  protected AdRequestConfig getRequest() {
    return request;
  }

  protected Context getContext() {
    return appContext;
  }
}
