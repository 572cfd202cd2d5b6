package com.dorlebex.sdk.api.general.enums;

/**
 * What opening a feed item does.
 */
public enum FeedItemType {
    GOOGLE_PLAY_APPLICATION,
    PROMOTED_PLAY_APPLICATION,
    WEB_GAME_URL,
    WEBSITE_URL,
    STREAMING_VIDEO,
    YOTUBE_VIDEO,
    EXTERNAL_BROWSER_URL,
    NONE
}
