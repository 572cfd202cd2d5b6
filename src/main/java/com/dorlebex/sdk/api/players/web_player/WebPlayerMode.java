package com.dorlebex.sdk.api.players.web_player;

/** What the web player shows: a web game, a web site, or a promoted app's page outside the store. */
public enum WebPlayerMode {
    ONLINE_GAME, WEB_BROWSER, EXTERNAL_LINK
}
