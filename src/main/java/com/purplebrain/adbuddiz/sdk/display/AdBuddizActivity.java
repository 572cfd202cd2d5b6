/*
 * Rebuilds the ad from the JSON in the "ad" extra and shows the displayer's view for it under the
 * "tag" extra. Any failure while reading the ad or building the view is logged and closes the
 * Activity.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.os.Bundle;

import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;

import org.json.JSONObject;

/** Shows the ad handed over in the extras "ad" (its JSON) and "tag"; Back closes it. */
public final class AdBuddizActivity extends Activity {
	private final AdBuddizAdDisplayer displayer = new AdBuddizAdDisplayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AdFormat ad = AdFormat.fromJson(new JSONObject(getIntent().getStringExtra("ad")));
			setContentView(displayer.createView(this, savedInstanceState, ad, getIntent().getStringExtra("tag")));
		} catch (Exception e) {
			AdLog.error("AdBuddizActivity: the ad cannot be read", e);
			// Finishing here leaves no content view, so nothing blank stays on screen.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		displayer.onDestroy();
		super.onDestroy();
	}
}
