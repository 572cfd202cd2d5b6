package com.dorlebex.sdk.api.ui_views.panel_view;

/**
 * PANEL_TYPE
 * <p>The type of the panel.
 */

public enum PANEL_TYPE {
  //Sets the panel to be on the top of the screen
  TOP,
  //Sets the panel to be on the left of the screen
  LEFT,
  //Sets the panel to be on the right of the screen
  RIGHT,
  //Sets the panel to be on the bottom of the screen
  BOTTOM
}
