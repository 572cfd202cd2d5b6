package com.dorlebex.sdk.api.structure;

/**
 * Posted on EventBus once the server config has been stored.
 */
public class ConfigReadyEvent {
}
