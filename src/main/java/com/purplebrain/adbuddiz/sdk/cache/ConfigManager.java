/*
 * Keeps the SDK's ad configuration in a lazily created singleton: getConfig loads it from storage
 * on first use, fetchConfig sends a ConfigRequest whose reply returns through onConfigReceived,
 * and setError records a failed reply. A received payload is first parsed into a throwaway
 * AdConfig, then applied to the held config, written to disk and announced to the registered
 * ConfigCallback. checkPermissions turns device state and the recorded error into exceptions. The
 * config and error fields are static, and reset clears them together with the fetch timestamp.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.exception.AdAlreadyCachedException;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;
import com.purplebrain.adbuddiz.sdk.exception.ErrorConfigException;
import com.purplebrain.adbuddiz.sdk.exception.NoConfigException;
import com.purplebrain.adbuddiz.sdk.exception.NoErrorMessageException;
import com.purplebrain.adbuddiz.sdk.exception.NoInternetPermissionException;
import com.purplebrain.adbuddiz.sdk.exception.NoNetworkException;
import com.purplebrain.adbuddiz.sdk.exception.ServerErrorException;
import com.purplebrain.adbuddiz.sdk.model.AdConfig;
import com.purplebrain.adbuddiz.sdk.model.ConfigSerializer;
import com.purplebrain.adbuddiz.sdk.request.ConfigRequest;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.ErrorDecoder;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;
import com.purplebrain.adbuddiz.sdk.util.NetworkUtils;
import com.purplebrain.adbuddiz.sdk.util.TimeProvider;
import com.purplebrain.adbuddiz.sdk.util.system.PermissionUtils;

import org.json.JSONException;

public final class ConfigManager implements ConfigRequest.ConfigRequestListener {
	private static ConfigManager instance = null;

	public interface ConfigCallback {
		void onConfigReady();
	}

	private ConfigCallback callback = null;

	private static AdConfig config = null;
	private static Integer errorCode = null;
	private static String errorMessage = null;
	private Long lastFetchTime = null;

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Parsing into a discarded AdConfig makes a malformed payload throw before the held config is
	 * changed or written.
	 */
	private synchronized boolean validateConfig(String encoded) throws JSONException {
		new AdConfig().update(encoded);
		return true;
	}

	private synchronized void storeConfig(String encoded) throws JSONException {
		// getConfig first tries the stored copy, so the payload is applied on top of it; a fresh
		// AdConfig is made only when nothing could be loaded.
		if (getConfig() == null) {
			config = new AdConfig();
		}

		config.update(encoded);
		String newConfig = Base64Util.encode(ConfigSerializer.toJson(config).toString());
		FileStorage.write(AdBuddiz.getContext(), "ABZ_31_cfg.abz", newConfig);
		// The callback fires only after the new config is written; a JSONException from update
		// skips both the write and the callback.
		if (callback != null) {
			callback.onConfigReady();

		}
	}

	private synchronized boolean isConfigExpired() {
		// a fetch time in the future also counts as expired
		return getConfig() == null || (System.currentTimeMillis() - getConfig().fetchTime > getConfig().maxAge) ||
				getConfig().fetchTime > System.currentTimeMillis();
	}

	@Override
	public final synchronized void setError(int code, String message) {
		errorCode = code;
		errorMessage = message;
	}

	public final void setCallback(ConfigCallback internalCallback) {
		this.callback = internalCallback;
		// Reads the static field directly without loading from disk, so the immediate call happens
		// only when a non-default config is already in memory.
		if (this.callback != null && config != null && !config.isDefault()) {
			this.callback.onConfigReady();
		}
	}

	public final synchronized boolean hasAdType(String adType) {
		return getConfig().adTypes.contains(adType);
	}

	public final synchronized AdConfig getConfig() {
		if (config == null) {
			config = AdConfig.load();
		}
		return config;
	}

	@Override
	public final synchronized void onConfigReceived(String encodedConfig) throws JSONException {
		validateConfig(encodedConfig);
		storeConfig(encodedConfig);
	}

	public final synchronized void checkPermissions() throws AdBuddizException {
		// Checks run in a fixed order, so a missing permission or network is reported ahead of any
		// recorded server error, and the config itself is checked last.
		if (!PermissionUtils.hasPermission(AdBuddiz.getContext(), "android.permission.INTERNET")) {
			throw new NoInternetPermissionException();
		} else if (NetworkUtils.getActiveNetwork(AdBuddiz.getContext()) == null) {
			throw new NoNetworkException();
		} else if (errorCode != null && errorCode == -1) {
			throw new ServerErrorException();
		} else if (errorCode != null && errorCode.intValue() == 403) {
			// A 403 carries a message that decodes to an AdBuddizError name; a name outside that
			// enum makes valueOf throw, which becomes ErrorConfigException.
			String errorStr = ErrorDecoder.decode(errorMessage);
			if (errorStr == null) {
				throw new NoErrorMessageException();
			}
			try {
				throw new AdBuddizException(AdBuddizError.valueOf(errorStr));
			} catch (IllegalArgumentException e) {
				throw new ErrorConfigException();
			}
		} else {
			AdConfig config = getConfig();
			if (config == null) {
				throw new NoConfigException();
			} else if (config.isDefault()) {
				throw new AdAlreadyCachedException();
			}
		}
	}

	public final synchronized void refreshIfStale() {
		if (isConfigExpired()) {
			fetchConfig();
		}
	}

	public final synchronized void fetchConfig() {
		// no new request while the previous one is less than 5 seconds old
		if ((lastFetchTime == null) || !TimeProvider.isWithin(lastFetchTime, 5000)) {
			ConfigRequest request = new ConfigRequest();
			request.listener = this;
			request.execute();
			// The timestamp is set in the same synchronized call, so concurrent calls on the
			// singleton cannot both pass the five-second check.
			lastFetchTime = System.currentTimeMillis();
		}

	}

	public final synchronized Long getLastFetchTime() {
		return lastFetchTime;
	}

	public final void reset() {
		// getConfig may load the file just to find that one exists; with no config in memory or on
		// disk there is nothing to delete.
		if (getConfig() != null) {
			AdBuddiz.getContext().deleteFile("ABZ_31_cfg.abz");
			config = null;
		}
		errorMessage = null;
		errorCode = null;
		lastFetchTime = null;
	}
}
