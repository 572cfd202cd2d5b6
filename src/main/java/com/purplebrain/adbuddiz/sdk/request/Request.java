package com.purplebrain.adbuddiz.sdk.request;

import android.os.Handler;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON POST to the AdBuddiz backend on a thread of its own, tried again after a network
 * error (at most 4 retries, one second apart). The answer reaches the subclass on the main
 * thread, unless the request was cancelled; the listeners then hear that it is done.
 */
public abstract class Request implements Runnable {
	public interface RequestListener {
		void onRequestDone(Request request);
	}

	private static final int MAX_RETRIES = 4;

	private final List<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;
	private volatile int retryCount = 0;
	private String body = null;

	/**
	 * The backend's base URL is the system property "adbuddiz.url"; paths, and the URLs that ads
	 * carry, resolve against it.
	 */
	public static URL url(String path) throws MalformedURLException {
		return new URL(new URL(System.getProperty("adbuddiz.url", "https://adbuddiz.invalid/")), path);
	}

	abstract String path();

	/** Every request names the app by its package. */
	JSONObject body() throws JSONException {
		return new JSONObject().put("app", AdBuddiz.getContext().getPackageName());
	}

	/** The HTTP status and body, or -1 and null when no answer came. */
	abstract void onResponse(int code, String response);

	public void execute() {
		try {
			body = body().toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void addRequestListener(RequestListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void run() {
		int code = -1;
		String response = null;
		while (!cancelled) {
			try {
				HttpURLConnection connection = (HttpURLConnection) url(path()).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
				code = connection.getResponseCode();
				response = readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream());
				break;
			} catch (IOException e) {
				if (retryCount == MAX_RETRIES) {
					break;
				}
				retryCount++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {
				}
			}
		}
		final int answer = code;
		final String text = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onResponse(answer, text);
				}
				finished = true;
				for (RequestListener listener : listeners) {
					listener.onRequestDone(Request.this);
				}
			}
		});
	}

	static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
