/*
 * Kinds of panel button, including the handle's open and close states.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

public enum PanelButtonType {
    HANDLE_OPEN,
    HANDLE_CLOSE,
    EXIT,
    PARENTAL_LOCK,
    ABOUT_DORLEBEX
}
