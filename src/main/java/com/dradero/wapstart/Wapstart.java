/*
 * Requests ads from a remote JSON ad API and shows them as MRAID web views over the host activity:
 * an interstitial through MraidActivity, and a banner attached to the bottom of the window. Each
 * slot (interstitial and banner) has its own priority list of request types. Caching POSTs a
 * request for the first type on an AsyncTask and, on each failure, moves on to the next type until
 * one yields a Seat or the list runs out. A LoadState per slot gates the public calls: only NONE
 * starts caching, only CACHED lets a show go ahead, and a shown banner stays SHOWING until
 * hideBanner removes it. The advertising ID is fetched in the background at construction and is
 * added to requests made after it arrives.
 */
package com.dradero.wapstart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDView;

public class Wapstart {
    /**
     * Use this log for debugging.
     * @param text
     */
    private static void LOG(String text){
        Log.d("Wapstart", text);
    }

    /**
     * Publisher key; it appears both in the request URL path and as site.id in the JSON body.
     */
    final int id;
    /**
     * Passed through unchanged as device.ip in every request.
     */
    final String ip;
    /**
     * Context for the advertising ID lookup and the tablet check, the thread used for all UI work,
     * and the window the banner is attached to.
     */
    final Activity activity;

    /**
     * Masks the size bits out of screenLayout and compares them as ordered values, so LARGE and
     * XLARGE both count; e.g. XLARGE (4) >= LARGE (3) gives true and the tablet banner size is
     * requested.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Initialization
     * @param id - Your key
     * @param ip - Your IP address
     */
    public Wapstart(int id, String ip, Activity activity){
        this.id = id;
        this.ip = ip;
        this.activity = activity;
        // The lookup runs asynchronously, so requests built before it completes carry no adid.
        getAdvertisingId();
    }

    public Wapstart(int id, String ip){
        // Unity entry point; binds to whatever activity the Unity player is running in at
        // construction time.
        this(id, ip, UnityPlayer.currentActivity);
    }

    /**
     * Starts as the empty literal; the lookup later replaces it with the ID or with null, and
     * generateRequest leaves adid out in either of those non-ID cases.
     */
    String advertisingId = "";

    /**
     * The Play services lookup blocks, so it runs in doInBackground; every failure path ends with
     * a null result, and onPostExecute stores the result on the UI thread.
     */
    private void getAdvertisingId(){
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advertId = null;
                try {
                    // idInfo is still null when the lookup threw, and this catch turns that case
                    // into a null ID.
                    advertId = idInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String s) {
                advertisingId = s;
            }
        };
        task.execute();
    }

    /**
     * Invoked from RequestTask.onPostExecute, so implementations run on the UI thread.
     */
    public static interface SeatCallback {
        public void execute(Seat seat);
    }

    /**
     * Sends one ad request and turns the first seat of the reply into a Seat subclass. A network
     * error, a non-200 reply, unparseable JSON or an unknown seat kind all produce null, which
     * runs errorLoading instead of the callback.
     */
    class RequestTask extends AsyncTask<JSONObject, Void, Seat> {
        SeatCallback callback;
        Runnable errorLoading;
        public RequestTask(SeatCallback callback, Runnable errorLoading) {
            super();
            this.callback = callback;
            this.errorLoading = errorLoading;
        }

        @Override
        protected Seat doInBackground(JSONObject... objects) {
            JSONObject response = null;
            HttpURLConnection conn = null;
            try {
                LOG("Starting");
                // The wapstart.url system property can replace the base address; the path then
                // adds the key, so id 42 gives a path ending in /v1/ads/42.json.
                String urlString = System.getProperty("wapstart.url", "http://api.plus1.wapstart.ru")+"/v1/ads/"+id+".json";

                // Only the first argument is used; the cache methods pass exactly one request.
                JSONObject json = objects[0];
                LOG("Request url: " + urlString);
                LOG("Request: " + json);
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // The body is written before the status is read; a null request makes
                // json.toString() throw here, which the outer catch turns into a failed load.
                OutputStream os = conn.getOutputStream();
                os.write(json.toString().getBytes());
                os.flush();
                os.close();
                int responseCode = 0;
                // getResponseCode may throw instead of returning; the exception message is then
                // scanned for 200 or 204 to recover the status, and any other message is rethrown
                // to the outer catch.
                try {
                    responseCode = conn.getResponseCode();
                } catch (Throwable e) {
                    String message = e.getMessage();
                    LOG("getResponseCode exception: " + message);
                    if(message.contains("200")) {
                        responseCode = 200;
                    } else if(message.contains("204")) {
                        responseCode = 204;
                    } else {
                        LOG("Wrong response code");
                        throw e;
                    }
                    LOG("Actual response code: " + responseCode);
                }
                // Lines are joined without separators, which is enough for JSON because line
                // breaks in it are only whitespace.
                if (responseCode == 200 /* OK */) {
                    try {
                        BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line);
                        }
                        r.close();
                        String s = total.toString();
                        response = new JSONObject(s);
                    } finally {
                        conn.disconnect();
                    }
                    LOG(response.toString());
                } else if(responseCode == 204) {
                    LOG("NO FILL");
                } else {
                    LOG("Wrong response code: " + responseCode);
                }
            } catch (Exception e) {
                Log.d("Wapstart", "FAILED", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (response == null)
                return null;
            try {
                // The seat kind is chosen by which key the first seat carries, checked in the
                // order graphic, text, rich; an empty seat array throws and ends as a parse
                // failure.
                JSONArray arr = response.getJSONArray("seat");
                JSONObject seat = arr.getJSONObject(0);
                if (seat.has("graphic")) {
                    GraphicBannerSeat ret = new GraphicBannerSeat();
                    ret.parse(seat);
                    return ret;
                } else if (seat.has("text")) {
                    TextBannerSeat ret = new TextBannerSeat();
                    ret.parse(seat);
                    return ret;
                } else if (seat.has("rich")) {
                    RichBannerSeat ret = new RichBannerSeat();
                    ret.parse(seat);
                    return ret;
                } else {
                    LOG("Unknown seat");
                    return null;
                }
            } catch (Exception e) {
                LOG("json parsing failed");
                return null;
            }
        }

        @Override
        protected void onPostExecute(Seat seat) {
            super.onPostExecute(seat);
            if (seat == null){
                errorLoading.run();
            } else {
                callback.execute(seat);
            }
        }
    }

    /**
     * generateRequest has no branch for VIDEO, so such a request would carry an empty impression
     * object.
     */
    enum RequestType {
        RICH_INTERSTITIAL,
        IMAGE_INTERSTITIAL,
        RICH_BANNER,
        IMAGE_BANNER,
        VIDEO
    }

    /**
     * Slot lifecycle: NONE to LOADING to CACHED; an interstitial returns to NONE when shown, and a
     * banner goes to SHOWING and then back to NONE in hideBanner.
     */
    enum LoadState {
        NONE,
        LOADING,
        CACHED,
        SHOWING
    }

    /**
     * Sent as w and h only for image requests; rich requests carry no size.
     */
    int interstitialWidth = 480;
    int interstitialHeight = 320;
    int bannerWidth = 320;
    int bannerHeight = 50;
    int bannerWidthTablet = 728;
    int bannerHeightTablet = 90;
    /**
     * Index 0 is tried first; a failed request advances to the next entry.
     */
    RequestType[] interstitialTypes = new RequestType[]{RequestType.RICH_INTERSTITIAL, RequestType.IMAGE_INTERSTITIAL};
    RequestType[] bannerTypes = new RequestType[]{RequestType.RICH_BANNER, RequestType.IMAGE_BANNER};
    LoadState interstitialState = LoadState.NONE;
    LoadState bannerState = LoadState.NONE;
    /**
     * Paired with the slot state: the seat is set together with CACHED and cleared when shown.
     */
    Seat cachedInterstitialSeat;
    Seat cachedBannerSeat;

    /**
     * Does nothing unless the slot is idle, so repeated calls while loading or cached don't start
     * a second request chain.
     */
    public void cacheInterstitial() {
        if(interstitialState == LoadState.NONE) {
            interstitialState = LoadState.LOADING;
            cacheInterstitialInner(0);
        }
    }

    public void cacheBanner() {
        if(bannerState == LoadState.NONE) {
            bannerState = LoadState.LOADING;
            cacheBannerInner(0);
        }
    }

    /**
     * Recurses through the errorLoading runnable. Once the index passes the end, the slot returns
     * to NONE so a later cacheInterstitial can retry. Example with the default list: RICH gets
     * 204, IMAGE is tried, and if that fails too index 2 >= 2 resets the state.
     */
    private void cacheInterstitialInner(final int index) {
        if(index < 0 || index >= interstitialTypes.length) {
            interstitialState = LoadState.NONE;
            return;
        }
        JSONObject json = generateRequest(interstitialTypes[index]);
        RequestTask task = new RequestTask(new SeatCallback() {
            @Override
            public void execute(Seat seat) {
                LOG("Cached interstitial");
                cachedInterstitialSeat = seat;
                interstitialState = LoadState.CACHED;
            }
        }, new Runnable() {
            @Override
            public void run() {
                LOG("Caching failed");
                cacheInterstitialInner(index + 1);
            }
        });
        task.execute(json);
    }

    /**
     * Same fallback chain as cacheInterstitialInner, driven by bannerTypes and the banner slot
     * fields.
     */
    private void cacheBannerInner(final int index) {
        if(index < 0 || index >= bannerTypes.length) {
            bannerState = LoadState.NONE;
            return;
        }
        JSONObject json = generateRequest(bannerTypes[index]);
        RequestTask task = new RequestTask(new SeatCallback() {
            @Override
            public void execute(Seat seat) {
                LOG("Banner cached");
                cachedBannerSeat = seat;
                bannerState = LoadState.CACHED;
            }
        }, new Runnable() {
            @Override
            public void run() {
                LOG("Banner caching failed");
                cacheBannerInner(index + 1);
            }
        });
        task.execute(json);
    }

    /**
     * Consumes the cached seat and resets the slot to NONE before posting, so caching can restart
     * at once. The HTML is built on the calling thread, the activity is launched on the UI thread,
     * and true means the launch was posted.
     */
    public boolean showInterstitial() {
        if(interstitialState == LoadState.CACHED) {
            // A CACHED state without a seat is treated as nothing to show, and the slot is reset.
            if(cachedInterstitialSeat == null){
                interstitialState = LoadState.NONE;
                return false;
            }
            final String content = cachedInterstitialSeat.toHtml(false);
            cachedInterstitialSeat = null;
            interstitialState = LoadState.NONE;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MraidActivity.create(activity, content);
                }
            });
            return true;
        }
        return false;
    }

    public boolean isBannerReady() {
        return bannerState == LoadState.CACHED;
    }
    /**
     * Moves the slot to SHOWING rather than NONE, so cacheBanner refuses to load another banner
     * until hideBanner has removed this one.
     */
    public boolean showBanner() {
        if(isBannerReady()){
            if(cachedBannerSeat == null) {
                bannerState = LoadState.NONE;
                return false;
            }
            final Seat bannerSeat = cachedBannerSeat;
            cachedBannerSeat = null;
            bannerState = LoadState.SHOWING;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createBanner(activity, bannerSeat);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The banner currently attached to the window; createBanner sets it and hideBanner destroys
     * and clears it.
     */
    MRAIDView bannerView;

    /**
     * Must run on the UI thread. A graphic seat supplies its picture size, and any other seat uses
     * 320x50. The size is treated as dp and converted to pixels, e.g. 320x50 at density 2.0
     * becomes 640x100. The view is added with FrameLayout params anchored bottom-centre.
     */
    private void createBanner(Activity a, Seat seat) {
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = 320, height = 50;
        if(seat instanceof GraphicBannerSeat) {
            GraphicBannerSeat graphicSeat = (GraphicBannerSeat)seat;
            width = graphicSeat.picture.w;
            height = graphicSeat.picture.h;
        }
        width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
        height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(width, height);
        centered.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // No native MRAID features are offered, and the listener's runnable does nothing.
        String [] supportedNativeFeatures = new String [] {};
        FeatureListener listener = new FeatureListener(a, new Runnable() {
            @Override
            public void run() {
                //no action required
            }
        });
        bannerView = new MRAIDView(
                a, null, seat.toHtml(true), supportedNativeFeatures, null, listener
        );
        bannerView.setLayoutParams(centered);
        FrameLayout.LayoutParams wrapContent = new FrameLayout.LayoutParams(
                width, height, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        bannerView.setScrollContainer(false);
        bannerView.setVerticalScrollBarEnabled(false);
        bannerView.setHorizontalScrollBarEnabled(false);
        // Adding to the decor view puts the banner above all activity content, independent of the
        // activity's own layout.
        ViewGroup root = (ViewGroup) a.getWindow().getDecorView();
        root.addView(bannerView, wrapContent);
    }

    /**
     * Acts only while SHOWING. The state returns to NONE inside the UI runnable, and only when a
     * banner view exists to remove.
     */
    public void hideBanner() {
        if(bannerState == LoadState.SHOWING) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        bannerState = LoadState.NONE;
                        bannerView.destroy();
                        // The parent is the decor view from createBanner; the view is destroyed
                        // before it is detached.
                        ViewManager viewManager = (ViewManager) bannerView.getParent();
                        viewManager.removeView(bannerView);
                        bannerView = null;
                    }
                }
            });
        }
    }

    /**
     * Read by generateRequest, so it affects later requests only, not a seat already cached.
     */
    public void setInterstitialImageSize(int width, int height) {
        interstitialWidth = width;
        interstitialHeight = height;
    }

    public void setBannerImageSize(int width, int height) {
        bannerWidth = width;
        bannerHeight = height;
    }

    public void setTabletBannerImageSize(int width, int height) {
        bannerWidthTablet = width;
        bannerHeightTablet = height;
    }

    /**
     * Use this method to set desired interstitial response
     * types in order of priority - first types
     * first. Default is RICH, IMAGE
     * @param types array of types (1=RICH_INTERSTITIAL
     *             2=IMAGE_INTERSTITIAL 3=RICH_BANNER
     *             4=IMAGE_BANNER; VIDEO is not supported)
     */
    public void setInterstitialTypes(int[] types) {
        interstitialTypes = ConvertTypes(types);
    }

    /**
     * Use this method to set desired banner response
     * types.
     * @param types array of types (1=RICH_INTERSTITIAL
     *              2=IMAGE_INTERSTITIAL 3=RICH_BANNER
     *              4=IMAGE_BANNER; VIDEO is not supported)
     */
    public void setBannerTypes(int[] types) {
        bannerTypes = ConvertTypes(types);
    }

    /**
     * Keeps the caller's order, so the first element becomes the highest-priority type; e.g. {2,
     * 1} gives IMAGE_INTERSTITIAL then RICH_INTERSTITIAL.
     */
    private static RequestType[] ConvertTypes(int[] types) {
        RequestType[] result = new RequestType[types.length];
        for(int i = 0; i < types.length; i++) {
            if(types[i] == 1) {
                result[i] = RequestType.RICH_INTERSTITIAL;
            } else if(types[i] == 2){
                result[i] = RequestType.IMAGE_INTERSTITIAL;
            } else if(types[i] == 3){
                result[i] = RequestType.RICH_BANNER;
            } else if(types[i] == 4){
                result[i] = RequestType.IMAGE_BANNER;
            }
        }
        return result;
    }

    /**
     * Builds the request body for one type. Example: IMAGE_BANNER on a phone with defaults gives
     * impression.banner {btype:[3], w:320, h:50}, site {id, ctype:1, ictype:3}, device {ip, ua,
     * adid when known} and an empty user object. Rich types swap the size for api [5] and an
     * rmtype of 2 for a banner or 3 for an interstitial.
     */
    private JSONObject generateRequest(RequestType rtype) {
        try {
            JSONObject json = new JSONObject();

            JSONObject impression = new JSONObject();
            JSONObject site = new JSONObject();
            JSONObject device = new JSONObject();
            JSONObject user = new JSONObject();

            if(rtype == RequestType.RICH_INTERSTITIAL ||
                    rtype == RequestType.RICH_BANNER ||
                    rtype == RequestType.IMAGE_INTERSTITIAL ||
                    rtype == RequestType.IMAGE_BANNER) {
                JSONObject banner = new JSONObject();
                JSONArray btype = new JSONArray();
                if(rtype == RequestType.IMAGE_INTERSTITIAL ||
                        rtype == RequestType.IMAGE_BANNER) {
                    btype.put(3);
                }
                if(rtype == RequestType.RICH_INTERSTITIAL ||
                        rtype == RequestType.RICH_BANNER) {
                    btype.put(4);
                }
                banner.put("btype", btype);
                if(rtype == RequestType.RICH_INTERSTITIAL ||
                        rtype == RequestType.RICH_BANNER) {
                    JSONArray api = new JSONArray();
                    api.put(5);
                    banner.put("api", api);
                    JSONArray rmtype = new JSONArray();
                    if(rtype == RequestType.RICH_BANNER) {
                        rmtype.put(2);
                    } else if(rtype == RequestType.RICH_INTERSTITIAL) {
                        rmtype.put(3);
                    }
                    banner.put("rmtype", rmtype);
                }
                if(rtype == RequestType.IMAGE_INTERSTITIAL) {
                    banner.put("w", interstitialWidth);
                    banner.put("h", interstitialHeight);
                }
                if(rtype == RequestType.IMAGE_BANNER) {
                    // Chosen at request time from the current screen configuration, not at
                    // construction.
                    if(isTablet(activity)) {
                        banner.put("w", bannerWidthTablet);
                        banner.put("h", bannerHeightTablet);
                    } else {
                        banner.put("w", bannerWidth);
                        banner.put("h", bannerHeight);
                    }
                }
                impression.put("banner", banner);
            }
            site.put("id", id);
            site.put("ctype", 1);
            site.put("ictype", 3);

            device.put("ip", ip);
            // Uses the VM's default HTTP user agent string from the http.agent system property.
            device.put("ua", System.getProperty("http.agent"));
            if(advertisingId != null && advertisingId != "") {
                device.put("adid", advertisingId);
            }

            json.put("impression", impression);
            json.put("site", site);
            json.put("device", device);
            json.put("user", user);

            return json;
        } catch (JSONException e) {
            Log.d("Wapstart", "json error", e);
            return null;
        }
    }
    /**
     * Reads the status from header field 0, the status line: the text after the first space, up to
     * three characters. Example: "HTTP/1.1 204 No Content" gives mark 9 and substring(9, 12) =
     * "204". A status line with no space leaves the result at -1.
     */
    private static int getResponseCode(HttpURLConnection conn) throws IOException {
        int code = -1;
        //force the  InputStream check
        conn.getInputStream();
        String response = conn.getHeaderField(0);
        if (response != null) {
            response = response.trim();
            int mark = response.indexOf(" ") + 1;
            if (mark != 0) {
                int last = mark + 3;
                if (last > response.length()) {
                    last = response.length();
                }
                code = Integer.parseInt(response.substring(mark, last));
            }
        }
        return code;
    }

}
