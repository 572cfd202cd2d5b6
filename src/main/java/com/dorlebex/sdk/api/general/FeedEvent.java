package com.dorlebex.sdk.api.general;

/** Posted on EventBus about the feed: INIT_FEED_BUTTON once the feed's style is cached. */
public class FeedEvent {

    public enum FeedEventType {
        INIT_FEED_BUTTON
    }

    private final FeedEventType type;

    public FeedEvent(FeedEventType type) {
        this.type = type;
    }

    public FeedEventType getType() {
        return type;
    }
}
