/*
 * Fetches a page on a new thread and reads its whole body as UTF-8. On the main thread it then
 * hands the HTML to a JavaScript-enabled WebView with the page's URL as base, so relative links
 * resolve. A failed fetch is only logged, leaving the web view as it was and the listener
 * uncalled.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Loads a click-through page: fetched off the main thread (following redirects, which counts the
 * click), then shown in the web view content; the listener hears when it has loaded.
 */
public final class ClickPageLoader {
	public interface AdWebViewListener {
		void onLoaded();
	}

	public AdWebViewListener listener = null;
	public final WebView content;

	public ClickPageLoader(Context context) {
		content = new WebView(context);
		content.getSettings().setJavaScriptEnabled(true);
	}

	public void load(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String page = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
						// With the \A delimiter the whole stream is one token; an empty body has
						// no token and gives an empty string.
						page = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					AdLog.error("ClickPageLoader: cannot load " + url, e);
				}
				final String html = page;
				// The WebView and listener are touched only on the main thread, hence the post.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// html is null only when the fetch threw, which skips both loading and the
						// listener.
						if (html != null) {
							content.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
							if (listener != null) {
								listener.onLoaded();
							}
						}
					}
				});
			}
		}).start();
	}
}
