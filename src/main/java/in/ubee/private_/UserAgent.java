package in.ubee.private_;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

public final class UserAgent {

    private static String userAgent;

	/**
	 * Safe way to get the user agent String
	 */
	public static synchronized String getUserAgent(final Context context) {
		if (userAgent == null) {
			// API 17 and above have a public static accessor; older releases need the hidden
			// WebSettings constructor reached by reflection.
			if (Build.VERSION.SDK_INT >= 17) {
				userAgent = UserAgentApi17.defaultUserAgent(context);
			} else {
				Constructor<WebSettings> constructor = null;
				try {
					constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
					constructor.setAccessible(true);
					try {
						WebSettings ws = constructor.newInstance(context, null);
						userAgent = ws.getUserAgentString();
					} finally {
						constructor.setAccessible(false);
					}
				} catch (Exception e) {
					// When a generic exception happens we try with a different method
					final ValueBox<Boolean> valueBox = new ValueBox<Boolean>( true );
                    // The WebView is built on the main thread, and this thread blocks until that
                    // runnable clears the box.
                    ThreadUtils.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							try {
								userAgent = new WebView( context ).getSettings().getUserAgentString();
							} finally {
								// Safely setting the value box as false
								synchronized (valueBox) {
									valueBox.setValue( false );
									valueBox.notifyAll();
								}
							}
						}
					} );
					// Wait for the value box to change before returning
					// We always use the get within the synchronized block to ensure safety in multithreaded applications
					synchronized (valueBox) {
						// Loop guards against spurious wakeups; interrupts are swallowed and
						// waiting continues.
						while (valueBox.getValue()) {
							try {
								valueBox.wait();
							} catch (InterruptedException e1) {
							}
						}
					}
				}
			}
		}
		// Called on the main thread in the fallback path, this would wait for a runnable that
		// thread cannot run.
		return userAgent;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	static class UserAgentApi17 {
		static String defaultUserAgent(Context context) {
			return WebSettings.getDefaultUserAgent(context);
		}
	}
}
