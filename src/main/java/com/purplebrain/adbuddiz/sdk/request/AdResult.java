/*
 * Builds the report body that Request posts to "report": the app, the ad's id, the error's name,
 * the error type and detail, a message and the exception's text. Callers set the fields, then call
 * execute.
 */
package com.purplebrain.adbuddiz.sdk.request;

import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.model.AdError;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

/** An error or event reported to the backend; its answer is not read. */
public final class AdResult extends Request {
	public AdFormat ad = null;
	public AdError errorInfo = null;
	public String message = null;
	private AdBuddizError error = null;
	private Exception exception = null;

	public void setError(AdBuddizError error) {
		this.error = error;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	String path() {
		return "report";
	}

	@Override
	JSONObject body() throws JSONException {
		// putOpt leaves out any key whose value is null, so an unset field is absent from the
		// report instead of being sent as null.
		return super.body().putOpt("ad", ad == null ? null : ad.getId())
				.putOpt("error", error == null ? null : error.name())
				.putOpt("type", errorInfo == null ? null : errorInfo.type.name())
				.putOpt("detail", errorInfo == null ? null : errorInfo.detail)
				.putOpt("message", message)
				.putOpt("exception", exception == null ? null : exception.toString());
	}

	/**
	 * The answer is dropped; a report gets only Request's network retries.
	 */
	@Override
	void onResponse(int code, String response) {
	}
}
