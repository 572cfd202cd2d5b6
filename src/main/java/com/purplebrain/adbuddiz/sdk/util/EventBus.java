package com.purplebrain.adbuddiz.sdk.util;

/** The SDK's events go out on greenrobot's default EventBus. */
public final class EventBus {
	private EventBus() {
	}

	public static void post(Object event) {
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
