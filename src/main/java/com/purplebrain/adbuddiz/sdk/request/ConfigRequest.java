package com.purplebrain.adbuddiz.sdk.request;

import com.purplebrain.adbuddiz.sdk.util.AdLog;

import org.json.JSONException;

/**
 * Fetches the app's config. A 403 hands on the backend's encoded refusal; any other failure is a
 * server error (-1).
 */
public final class ConfigRequest extends Request {
	public interface ConfigRequestListener {
		void setError(int code, String message);

		void onConfigReceived(String encodedConfig) throws JSONException;
	}

	public ConfigRequestListener listener = null;

	@Override
	String path() {
		return "config";
	}

	@Override
	void onResponse(int code, String response) {
		if (code == 200) {
			try {
				listener.onConfigReceived(response);
			} catch (JSONException | IllegalArgumentException e) {
				AdLog.error("ConfigRequest: the config cannot be read", e);
				listener.setError(-1, response);
			}
		} else {
			listener.setError(code == 403 ? 403 : -1, response);
		}
	}
}
