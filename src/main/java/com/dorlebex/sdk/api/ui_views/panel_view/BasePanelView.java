/*
 * Builds a sliding panel widget from a JSON config: the constructor stores the config, copies its
 * values into fields in readConfig, and then builds the view tree in initViews. contentLayout
 * holds panelLayout, which carries the two buttons and the label, and also holds the handle view;
 * subclasses add their own content, layout rules and listeners through the abstract hooks. The
 * expanded and transitioning flags gate openPanel, collapsePanel and onHandleClicked, and each
 * animation reports back through a listener object bound to this view. Both handlers are built
 * lazily on the main looper, and their pending messages are dropped on detach or on any window
 * visibility change.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.events.EventParams;
import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.ui_views.custom_drawables.PanelShadowView;
import com.dorlebex.sdk.api.ui_views.one_item_view.OneItemContentView;

import org.json.JSONObject;

/**
 * BasePanelView
 * <p/>
 * Base class for all panel views together with default functionality
 */
public abstract class BasePanelView extends RelativeLayout
{
	//Type of panel
	protected PANEL_TYPE panelType = PANEL_TYPE.BOTTOM;

	//Position of the handle
	protected HANDLE_POSITION handlePosition = HANDLE_POSITION.START;

	//Event listener
	protected IOnPanelViewEventListener panelEventListener;

	//Parental lock button
	protected PanelButton parentalLockButton;
	//About Dorlebex button
	protected PanelButton aboutButton;

	protected FeedViewLoader sdkInstance;

	protected boolean isLocked;
	//The parental lock dialog is open
	boolean wasOpened;
	//If the panel is visible or not
	protected boolean isVisible = true;
	//Panel expanded
	protected boolean expanded;

	//Panel is in the middle of an expand or collapse animation
	protected boolean transitioning;

	/**
	 * Raw widget config, read by readConfig and kept for subclasses.
	 */
	protected JSONObject config;
	//Defaults starts here
	protected int animType = 1;
	/**
	 * The values from here down to labelColor are defaults; readConfig replaces them with config
	 * values where keys are present.
	 */
	protected String closedUrl = null;
	protected String openedUrl = null;
	protected float scaleSize = 0.15f;
	protected int panelColor = Color.WHITE;
	protected String styleId = null;
	protected String labelText = "";
	protected int labelColor = Color.BLACK;
	protected RelativeLayout labelContainer;
	protected TextView labelView;
    // ------------------------------------------------------------------- //
	protected RelativeLayout contentLayout;
	protected RelativeLayout panelLayout;
	protected ExpandablePanel handleView;
	protected LinearLayout buttonRow;
	protected PanelShadowView shadowDrawable;
	protected OneItemContentView itemView;
	protected DensityUtils.LooperHandler myHandler;
	protected DensityUtils.LooperHandler uiHandler;

	/**
	 * config must be assigned before readConfig, and readConfig must run before initViews, because
	 * initHandle uses scaleSize and animType and initLabel uses labelText and the colours.
	 * Subclass overrides of the init hooks run inside this super constructor, so subclass field
	 * initialisers have not run yet when those overrides execute.
	 */
	public BasePanelView(Context context, JSONObject data)
	{
		super(context);
        this.config = data;
		//Read configuration from JSON
        readConfig();

		//Initialize views
		initViews();
	}


	/**
	 * Sets the default type of the panel
	 */
	protected void setDefaultType()
	{
		panelType = PANEL_TYPE.BOTTOM;
	}


	/**
	 * Returns if the panel view is expanded or not
	 */
	public boolean getIsPanelViewExpanded()
	{
		return expanded;
	}


	protected void readConfig()
	{
		// optString with a null fallback leaves styleId null when the key is absent, and styleId
		// is passed as-is to every event log call.
		styleId = this.config.optString("style_id", null);
		//Override default values with config.
		animType = this.config.optInt("btnAnimType", 1);
		closedUrl = this.config.optString("btnClosedUrl", null);
		openedUrl = this.config.optString("btnOpenedUrl", null);
		// optDouble returns a double, which is narrowed to float for the size math in initHandle.
		scaleSize = (float) this.config.optDouble("btnScaleSize", 0.15f);
		labelText = this.config.optString("labelText", "");
		try
		{
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so an
			// unparseable colour falls back to white instead of aborting construction.
			panelColor = Color.parseColor(this.config.optString("panelBgClr", "#FFFFFF"));
		}
		catch (Exception e)
		{
			panelColor = Color.WHITE;
		}
		try
		{
			// Same fallback pattern: an unparseable label colour becomes black.
			labelColor = Color.parseColor(this.config.optString("labelColor", "#000000"));
		}
		catch (Exception e)
		{
			labelColor = Color.BLACK;
		}

	}


	/**
	 * Returns my handler
	 */
	protected DensityUtils.LooperHandler getMyHandlerInstance()
	{
		// Created once and then reused, so removeCallbacksAndMessages(null) in
		// onWindowVisibilityChanged reaches every message posted through this same instance.
		if (myHandler == null)
		{
			myHandler = new PanelHandler(this, Looper.getMainLooper());
		}
		return myHandler;
	}


	/**
	 * Lazily built like myHandler; onDetachedFromWindow clears this one.
	 */
	protected DensityUtils.LooperHandler getUiHandlerInstance()
	{
		if (uiHandler == null)
		{
			uiHandler = new PanelSecondaryHandler(this, Looper.getMainLooper());
		}
		return uiHandler;
	}


	/**
	 * useDialog only changes the logged "Open Type": open() passes true and logs "1", while a
	 * handle click passes false and logs "0". The call is ignored while an animation runs or the
	 * panel is already expanded.
	 */
	private void openPanel(boolean useDialog)
	{
		if (transitioning || expanded)
		{
			return;
		}

		EventParams eventParams = new EventParams();
		if (useDialog)
		{
			eventParams.put("Open Type", "1");
		}
		else
		{
			eventParams.put("Open Type", "0");
		}

		EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_PANEL.getValue(), styleId, EventTracker.EVENT_TYPE, eventParams, "Sponsored Content", "Widget View", "Panel View", false);

		// The lock counts as active whenever any value is stored under the key. It is reread here
		// so a change made while the panel was closed shows on the next open.
		boolean isPL = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY") != null;

		parentalLockButton.setLocked(isPL);

		AnimationHelper.animatePanelOpen(contentLayout, panelLayout, panelType, new PanelOpenListener(this));
	}


	//Initialize the panel structure
	private void initPanelLayers()
	{
        // contentLayout is the root of both panelLayout and handleView, and the open and close
        // animations move it together with panelLayout.
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setId(DensityUtils.generateViewId());
        // The panel itself fills its parent; contentLayout inside it wraps its content.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The subclass hook runs once contentLayout exists but before contentLayout is attached
        // and before panelLayout is created, so it must not reference panelLayout.
        createContentView();

        //Initialize Content View
        RelativeLayout.LayoutParams contentLayoutParameters = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, contentLayoutParameters);

		//ExpandablePanel layout initialization
		panelLayout = new RelativeLayout(getContext());
		panelLayout.setId(DensityUtils.generateViewId());
		panelLayout.setBackgroundColor(Color.WHITE);

        //Initialize ExpandablePanel View
		RelativeLayout.LayoutParams panelLayoutParameters = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // panelLayout must exist before the buttons and the label are added in the later init
        // steps.
        contentLayout.addView(panelLayout, panelLayoutParameters);
	}


	private void initHandle()
	{
        Point size = DensityUtils.getScreenSize(getContext());
		// The handle size is the shorter screen side times scaleSize; a 1080x1920 screen with the
		// default 0.15 gives 162 px.
		int size2 = (int) (Math.min(size.x, size.y) * scaleSize);

		handleView = new ExpandablePanel(getContext(), panelType, animType, size2, new PanelStateCallback(this));
		handleView.setId(DensityUtils.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(handleView, params);
	}

	private void initParentalButton()
	{
        // The buttons are always built with BOTTOM regardless of panelType, and setPanelPosition
        // keeps them on BOTTOM too.
        parentalLockButton = new PanelButton(getContext(), PANEL_TYPE.BOTTOM, PanelButtonType.PARENTAL_LOCK, new ParentalLockClickListener(this));
        parentalLockButton.setId(DensityUtils.generateViewId());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		parentalLockButton.setSide(PanelButton.PanelSide.LEFT);

		panelLayout.addView(parentalLockButton, params);

		// Sets the initial lock state; openPanel refreshes it from the same key on each open.
		boolean isPL = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY") != null;

		parentalLockButton.setLocked(isPL);
	}

	private void initAboutButton()
	{
        aboutButton = new PanelButton(getContext(), PANEL_TYPE.BOTTOM, PanelButtonType.ABOUT_DORLEBEX, new OpenDialogListener(this));
        aboutButton.setId(DensityUtils.generateViewId());

        aboutButton.setSide(PanelButton.PanelSide.RIGHT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		panelLayout.addView(aboutButton, params);
	}

	/**
	 * Initialize a custom panel view structure
	 */
	protected void initViews()
	{
		// Order matters: panelLayers creates the parents, the buttons need panelLayout, initLabel
		// positions itself against both button ids, and initAnimationState runs last so its
		// after-layout callback sees the full tree.
		setDefaultType();
		initPanelLayers();
		initHandle();
		initContent();
		initParentalButton();
		initAboutButton();
		initLabel();
		initLayout();
		initListeners();

		initAnimationState();
	}


	//Method to create the content view
	protected abstract void createContentView();


	//Method to initialize content
	protected abstract void initContent();


	//Method to initialize layout
	protected abstract void initLayout();


	//Method to initialize all the listeners
	protected abstract void initListeners();


	/**
	 * Toggles the panel: collapses it when expanded, otherwise opens it
	 */
	final void onHandleClicked()
	{
		if (expanded)
		{
			collapsePanel();
		}
		else
		{
			openPanel(false);
		}
	}


	/*
	 * Public API
	 */

	/**
	 * Sets the position of the panel view based on the provided parameters.
	 *
	 * @param type     The type of the panel
	 * @param position Position of the handle
	 */
	public void setPanelPosition(PANEL_TYPE type, HANDLE_POSITION position)
	{
		// Forwards with no extra view; the three-argument overload checks initialisation again.
		if (DorlebexSDK.isInitialised())
		{
			setPanelPosition(type, position, null);
		}
	}

    /**
     * Sets the position of the panel view based on the provided parameters.
     *
     * @param panelType      The type of the panel
     * @param handlePosition Position of the handle
     * @param manualData     Optional view (not used)
     */
    public void setPanelPosition(PANEL_TYPE panelType, HANDLE_POSITION handlePosition, View manualData)
    {
        if (DorlebexSDK.isInitialised())
        {
            // handlePosition is only stored here; initLayout, run below, is where a subclass can
            // apply it.
            this.panelType = panelType;
            this.handlePosition = handlePosition;
            handleView.setPanelType(this.panelType);

            parentalLockButton.setPanelType(PANEL_TYPE.BOTTOM);
            aboutButton.setPanelType(PANEL_TYPE.BOTTOM);
            handleView.setVisibility(VISIBLE);
            // Reruns the subclass layout so the views are repositioned for the new panel type.
            initLayout();
        }
    }


	//Close the panel
	public void collapsePanel()
	{
		// The 200 ms close animation starts only when the panel is fully expanded and not already
		// animating.
		if (DorlebexSDK.isInitialised() && !transitioning && expanded)
		{
			AnimationHelper.animatePanelClose(contentLayout, 200L, panelLayout, panelType, new PanelCollapseListener(this));
		}
	}


	/**
	 * Clearing both flags lets the guards in openPanel and collapsePanel accept the next request.
	 * The listener is notified only if one was set.
	 */
	protected void onPanelCollapsed()
	{
		handleView.setState(ExpandablePanel.PanelState.CLOSED);
		expanded = false;
		transitioning = false;

		if (panelEventListener != null)
		{
			panelEventListener.onPanelViewCollapsed();
		}
	}

	/**
	 * Opens the panel and expands it
	 */
	public void open()
	{
		if (DorlebexSDK.isInitialised())
		{
			openPanel(true);
		}
	}

	final void loadHandleImages()
	{
		// The opened image is passed first and the closed image second, each resolved from the
		// file cache by its URL.
		handleView.setImages(FileCache.getCachedFile(getContext(), openedUrl), FileCache.getCachedFile(getContext(), closedUrl), new PanelCloseAnimator(this));
	}

	protected void resetHandle()
	{
		AnimationHelper.animateReset(handleView, null);
	}


	/**
	 * Creates the label for the widget.
	 */
	protected void initLabel()
	{
        // The container takes panelColor so it matches the buttons; setPanelColor updates it
        // later.
        labelContainer = new RelativeLayout(getContext());
		labelContainer.setBackgroundColor(panelColor);
		labelContainer.setId(DensityUtils.generateViewId());
		LayoutParams paramsCenter;
		paramsCenter = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelLayout.addView(labelContainer, paramsCenter);
        //init text label
		labelView = new TextView(getContext());
		labelView.setText(labelText);
		labelView.setTextColor(labelColor);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelView.setLines(1);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label sits vertically centred between the two buttons, with 4 dp horizontal and 5 dp
		// vertical margins.
		params.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());
		params.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
        params.setMargins(DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPx(getContext(), 5), DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPx(getContext(), 5));
		labelContainer.addView(labelView, params);
	}


    private void initAnimationState()
	{
			// Starting as expanded and transitioning makes openPanel, collapsePanel and handle
			// clicks no-ops until PanelLayoutCallback runs after the first layout pass.
			expanded = true;
			transitioning = true;

        DensityUtils.runAfterLayout(this, new PanelLayoutCallback(this));
	}


	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Logs a view event each time the panel attaches, but not in the layout editor preview and
		// not before the SDK is initialised.
		if (!isInEditMode() && DorlebexSDK.isInitialised())
		{
			EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_PANEL.getValue(), styleId, EventTracker.EVENT_TYPE, "SDK", "Button View", "Panel Button View", false);
		}
	}


	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// Drops pending uiHandler work so nothing runs against a detached view; this builds the
		// handler if it does not exist yet.
		getUiHandlerInstance().removeCallbacksAndMessages(null);
	}


	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);

		// Remove all messages if window visibility has changed.
		getMyHandlerInstance().removeCallbacksAndMessages(null);

		if ((DorlebexSDK.isInitialised()))
		{
			if (visibility == View.VISIBLE)
			{
				isVisible = true;
			}
			else if (!isInEditMode())
			{
				// On hiding, queued events are sent and the panel is marked not visible.
				if ((visibility == View.GONE) || (visibility == View.INVISIBLE))
				{
					EventTracker.getInstance(getContext()).sendEvents();
					EventTracker.getInstance(getContext()).sendEvents();
					isVisible = false;
				}
			}
		}
	}


	/**
	 * Sets the panel event listener
	 *
	 * @param listener The listener to be set
	 */
	public void setOnPanelViewEventListener(IOnPanelViewEventListener listener)
	{
		panelEventListener = listener;
	}


	/**
	 * Each view is null-checked because this can be called before initViews has created it. Only
	 * the stored panelColor is set unconditionally.
	 */
	public void setPanelColor(int color)
	{
		panelColor = color;
		if (parentalLockButton != null)
		{
			parentalLockButton.setColor(panelColor);
		}
		if (aboutButton != null)
		{
			aboutButton.setColor(panelColor);
		}
		if (labelContainer != null)
		{
			labelContainer.setBackgroundColor(panelColor);
		}
		if (panelLayout != null)
		{
			panelLayout.setBackgroundColor(panelColor);
		}
		if (handleView != null)
		{
			handleView.setColor(panelColor);
		}
	}
}
