/*
 * An AdLoader that reads the server's JSON reply as a NATIVE_LARGE ad through AdResponseParser and
 * hands the result to the subclass's onNativeAdReceived.
 */
package in.ubee.api.ads.nativeads;

import android.content.Context;

import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.AdResponseParser;

import org.json.JSONObject;

public abstract class NativeAdRequest extends AdLoader {

    public NativeAdRequest(Context context, AdRequestConfig config) {
        super(context, config);
    }




    @Override
    protected void parseResponse(
            JSONObject jsonObject,
            long requestStartTime
    ) throws Throwable {
        // The cast fails with ClassCastException if the parser returns another model type. That
        // exception, and any parse error, propagates out of parseResponse.
        onNativeAdReceived((NativeAdvertisement) AdResponseParser.createAd(jsonObject, AdType.NATIVE_LARGE));
    }




    protected abstract void onNativeAdReceived(NativeAdvertisement nativeAd);
}
