package com.dorlebex.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.server_connect.ApiClient;
import com.dorlebex.sdk.api.ui_views.panel_view.BasePanelView;
import com.dorlebex.sdk.api.ui_views.panel_view.FamilyPanelView;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.dorlebex.sdk.api.ui_views.panel_view.PanelWidget;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The slide-in panel the game places over its screen (its style is stored under TAG). Once the
 * panel style of the config is cached it builds the panel class that the style names, a PanelWidget
 * (a feed list) or a FamilyPanelView (a one-item carousel), with the position, colour and listener
 * given so far; the other calls go to that panel once it is built.
 */
public class PanelView extends RelativeLayout {

    public static final String TAG = "PanelView";

    /** The panel classes' cache methods, by the class name a style gives. */
    static final Map<String, ApiClient.StyleCacheMethod> STYLES = new LinkedHashMap<>();

    static {
        STYLES.put(PanelWidget.SIMPLE_NAME, PanelWidget::cacheProperties);
        STYLES.put(FamilyPanelView.CLASS_TAG, FamilyPanelView::cacheAssets);
    }

    BasePanelView panel;
    private PANEL_TYPE panelType;
    private HANDLE_POSITION handlePosition;
    private Integer panelColor;
    private IOnPanelViewEventListener listener;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ApiClient.getInstance(context).cacheWidgetStyle(context, STYLES, new PanelResponseCallback(this));
        }
    }

    public void setPanelPosition(PANEL_TYPE type, HANDLE_POSITION position) {
        panelType = type;
        handlePosition = position;
        if (panel != null) {
            panel.setPanelPosition(type, position);
        }
    }

    public void setPanelColor(int color) {
        panelColor = color;
        if (panel != null) {
            panel.setPanelColor(color);
        }
    }

    public void setOnPanelViewEventListener(IOnPanelViewEventListener listener) {
        this.listener = listener;
        if (panel != null) {
            panel.setOnPanelViewEventListener(listener);
        }
    }

    public void open() {
        if (panel != null) {
            panel.open();
        }
    }

    public void collapsePanel() {
        if (panel != null) {
            panel.collapsePanel();
        }
    }

    public boolean getIsPanelViewExpanded() {
        return panel != null && panel.getIsPanelViewExpanded();
    }

    /** Builds the panel class of the stored style with the settings given so far and places it. */
    void onResourcesReady() {
        JSONObject properties = CacheDatabase.getInstance(getContext()).getConfigTable().loadConfig(TAG);
        String name = properties == null ? "" : properties.optString(TAG);
        BasePanelView built;
        if (name.equals(PanelWidget.SIMPLE_NAME)) {
            built = new PanelWidget(getContext(), properties);
        } else if (name.equals(FamilyPanelView.CLASS_TAG)) {
            built = new FamilyPanelView(getContext(), properties);
        } else {
            Logger.logError(TAG, "No panel class for the stored style: " + name);
            return;
        }
        built.setOnPanelViewEventListener(listener);
        if (panelType != null) {
            built.setPanelPosition(panelType, handlePosition);
        }
        if (panelColor != null) {
            built.setPanelColor(panelColor);
        }
        removeAllViews();
        panel = built;
        addView(panel);
    }
}
