package com.dorlebex.sdk.api.ui_views.panel_view;

/**
 * HANDLE_POSITION
 * <p>The handle position on the edge
 */
public enum HANDLE_POSITION {
  //Position the handle at the start of the edge
  START,
  //Position the handle in the center of the edge
  CENTER,
  //Position the handle at the end of the edge
  END
}
