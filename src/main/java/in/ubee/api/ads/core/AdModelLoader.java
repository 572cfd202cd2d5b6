/*
 * Turns the JSON ad response into an Advertisement of the requested type and stamps it with the
 * analytics request id as its timestamp. It then posts the ad to onAdParsed on the main thread,
 * unless the task has been stopped by then.
 */
package in.ubee.api.ads.core;

import android.content.Context;

import in.ubee.api.models.Advertisement;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.AdResponseParser;

import org.json.JSONObject;

public abstract class AdModelLoader extends AdLoader {
	
	public AdModelLoader(Context context, AdRequestConfig request) {
		super(context, request);
	}

	@Override
	protected void parseResponse(JSONObject jsonObject, long requestId) throws Throwable {
		Advertisement ad = AdResponseParser.createAd(jsonObject, getRequest().getAdType());
		ad.setTimestamp(requestId);
		dispatchAd(ad);
	}

	private void dispatchAd(final Advertisement ad) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				if (!isStopped()) {
					onAdParsed(ad);
				}
			}
		});
	}

	public abstract void onAdParsed(Advertisement ad);
}
