package com.dorlebex.sdk.api.general.enums;

/**
 * The widget kinds; the value is sent as the zone of feed requests and events.
 */
public enum WidgetType {
    WIDGET_TYPE_BANNER("banner"),
    WIDGET_TYPE_PANEL("panel"),
    WIDGET_TYPE_FEED("feed");

    private final String value;

    WidgetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
