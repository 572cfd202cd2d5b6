/*
 * Builds a panel that docks to one screen edge (bottom, top, left or right), made of a handle, a
 * thin gradient strip, a label row between about and parental-lock buttons, and a
 * RecyclerPanelView list of feed items. The overridden hooks share state: createContentView makes
 * the strip that initPanelLayers paints, initContent makes the list that initLayout positions, and
 * initListeners makes the loader that resetHandle uses. Opening calls resetHandle, which shows the
 * strip and starts a load whose result ContentLoadCallback passes to the list; collapsing hides
 * the strip and resets the list. cacheProperties separately downloads the two handle images and
 * saves the config.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;

import org.json.JSONObject;

import java.io.File;

public class PanelWidget extends BasePanelView {

    /**
     * Used for caching
     */
    public static final String SIMPLE_NAME = PanelWidget.class.getSimpleName();
    /**
     * The list that holds the feed elements
     */
    RecyclerPanelView panelContainer;


    /**
     * Passes the context and config straight to BasePanelView; this class adds no work of its own
     * to construction.
     */
    public PanelWidget(Context context, JSONObject config) {
        super(context, config);
    }


    /**
     * This cache the properties of the widget - in this case PanelView
     * it will download the icon (open, closed) locally
     *
     * @param c      - application context
     * @param config - JSON object that holds all the widget's properties
     */
    public static boolean cacheProperties(Context c, JSONObject config) {

        // Tracks whether both handle images are available locally; the config is saved only when
        // this ends true.
        boolean result = false;

        try {
            // A null config skips straight to the final return false. Otherwise the caller's
            // config object is first tagged under PanelView.TAG with this class's simple name, so
            // the saved copy records which widget it belongs to.
            if (config != null) {

                // tag the config with the widget name
                config.put(PanelView.TAG, SIMPLE_NAME);

                // parse the needed values
                String newOpenedImage = config.optString("btnOpenedUrl");
                // optString returns an empty string for a missing key, so a config without an
                // image URL passes an empty string on to FileCache.
                String newClosedImage = config.optString("btnClosedUrl");

                // The config saved earlier under the same tag decides which cached images can be
                // reused.
                JSONObject oldPanelViewConfig =
                        CacheDatabase.getInstance(c).getConfigTable().loadConfig(
                                PanelView.TAG);

                // With an old config, each image is downloaded only when its URL changed or its
                // cached file is gone. Example: the same opened URL with its file present sets
                // result true without a download, and then a changed closed URL triggers just that
                // one download.
                if (oldPanelViewConfig != null) {
                    String oldOpenedImage =
                            oldPanelViewConfig.optString("btnOpenedUrl");

                    // compare opened image
                    if (oldOpenedImage != null && oldOpenedImage.equals(newOpenedImage)) {
                        File tempFile = FileCache.getCachedFile(c, oldOpenedImage);
                        // Same URL but the cached file has disappeared: the stale cache entry is
                        // deleted before the image is downloaded again.
                        if (tempFile.exists()) {
                            result = true;
                        } else {
                            // delete the previous cached file
                            FileCache.deleteCachedFile(c, oldOpenedImage);

                            // download the new
                            result = FileCache.downloadFile(c, newOpenedImage);
                        }
                    } else {
                        // download the new
                        result = FileCache.downloadFile(c, newOpenedImage);
                    }

                    // compare the closed image
                    String oldClosedImage = oldPanelViewConfig.optString("btnClosedUrl");
                    // The closed image is checked only when the opened one is ready. It is
                    // downloaded when there was no old value, the URL changed or its cached file
                    // is missing; otherwise result stays true from the opened step.
                    if (result &&
                            (oldClosedImage == null || (!oldClosedImage.equals(newClosedImage)) ||
                                    (!FileCache.getCachedFile(c, oldClosedImage).exists()))) {
                        // download the new
                        result = FileCache.downloadFile(c, newClosedImage);
                    }
                } else {
                    // With no earlier config both images must be downloaded, the closed one only
                    // after the opened one succeeds, so a failed first download leaves result
                    // false and saves nothing.
                    result = FileCache.downloadFile(c, newOpenedImage);
                    if (result) {
                        result = FileCache.downloadFile(c, newClosedImage);
                    }
                }

                // cache changes if successful
                if (result) {
                    // The config is saved before cleanup, so the stored config already names the
                    // new images when old files are removed; the cleanup gets both keys and both
                    // new URLs to compare with the old config.
                    CacheDatabase.getInstance(c).getConfigTable().saveConfig(
                            PanelView.TAG, config);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(c, oldPanelViewConfig,
                            new String[] {"btnOpenedUrl", "btnClosedUrl"},
                            newOpenedImage, newClosedImage);
                }
                // Returns from inside the try, so reaching the final return false means either a
                // null config or an exception.
                return result;
            }
        } catch (Exception e) {
            // Any exception, whether a JSON error from tagging the config or a failure in the
            // cache or the database, is logged here and the method then returns false.
            Logger.logError(PanelView.TAG,
                    "Error when trying to parse dorlebex PanelView properties" + e.getMessage());
        }

        return false;
    }

    /**
     * Creates the list and adds it to panelLayout. initLayout dereferences panelContainer and its
     * id, so it depends on this having run first.
     */
    @Override
    protected void initContent() {
        // set content view
        panelContainer = new RecyclerPanelView(getContext());
        // The generated id lets initLayout's RelativeLayout rules place the label row below the
        // list, and the list above the label row, by id.
        panelContainer.setId(DensityUtils.generateViewId());

        // Uses the panelColor current at creation; later changes reach the list through
        // setPanelColor.
        panelContainer.setBackgroundColor(panelColor);
        // reset the initial layout
        RelativeLayout.LayoutParams initialContainerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These wrap-content params only hold the place; initLayout replaces them with its own
        // containerParams.
        panelLayout.addView(panelContainer, initialContainerParams);

        // Item clicks go through PanelWidgetItemClickListener, which blocks repeat promoted clicks for a
        // short time.
        PanelItemListener listener = new PanelWidgetItemClickListener(this);
        // register event listener
        panelContainer.setPanelViewListener(listener);
    }

    /**
     * Builds fresh RelativeLayout params for each part and attaches them, then adds rules to the
     * same objects by panel type. This still takes effect because each view keeps the params
     * object it was given. Needs buttonRow, panelContainer, labelContainer, handleView and both
     * buttons to exist already.
     */
    @Override
    protected void initLayout() {
        // init background gradients
        initPanelLayers();

        // main container
        RelativeLayout.LayoutParams parentParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The whole widget wraps its content; the switch below pins it to the parent edge named by
        // panelType.
        setLayoutParams(parentParams);

        // the panel itself
        RelativeLayout.LayoutParams panelParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelLayout.setLayoutParams(panelParams);

        // set the list parameters
        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelContainer.setLayoutParams(containerParams);

        // reset layout params
        RelativeLayout.LayoutParams bottomInfoParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelContainer.setLayoutParams(bottomInfoParams);

        // handle view layout
        RelativeLayout.LayoutParams handleParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The handle params start with no rules; the switch supplies the handle's side and its
        // alignment from handlePosition.
        handleView.setLayoutParams(handleParams);

        // the button holder
        RelativeLayout.LayoutParams buttonHolderParameters =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(getContext(), 3));
        // The button row is a strip 3 dp thick: full width and 3 dp tall for BOTTOM and TOP, and
        // the reverse, 3 dp wide and full height, for LEFT and RIGHT.
        buttonRow.setLayoutParams(buttonHolderParameters);

        // button layout params
        RelativeLayout.LayoutParams parentalParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The parental-lock and about buttons wrap their content and get aligned to the label row
        // or to the parent's bottom below.
        parentalLockButton.setLayoutParams(parentalParams);

        // about button layout params
        RelativeLayout.LayoutParams aboutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        aboutButton.setLayoutParams(aboutParams);

        // add margin for the handle view
        int handlerMargin = DensityUtils.dpToPx(getContext(), 6);

        // Each case pins the widget and the panel to its edge and puts the handle and the strip on
        // the panel's inner side. An unmatched panelType adds no rules and leaves only the default
        // params set above.
        switch (panelType) {
            // BOTTOM: the panel sits below the handle, the strip lies just above the panel, the
            // label row sits under the list, and the title is shown.
            case BOTTOM:
                panelContainer.setPanelType(PANEL_TYPE.BOTTOM);
                // set the layout of the panel
                panelParams.addRule(RelativeLayout.BELOW, handleView.getId());
                panelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                panelParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                // set the button holder parameters
                buttonHolderParameters.addRule(RelativeLayout.ABOVE, panelLayout.getId());
                buttonHolderParameters.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                buttonHolderParameters.height = DensityUtils.dpToPx(getContext(), 3);

                // set the position for the bottom info
                bottomInfoParams.addRule(RelativeLayout.BELOW, panelContainer.getId());
                // The label row fills the gap between the about button on its left and the
                // parental-lock button on its right.
                bottomInfoParams.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
                bottomInfoParams.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());

                // Both buttons align their bottoms with the label row, so they sit on one line
                // with it.
                aboutParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());
                parentalParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());
                parentalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // make sure title is visible
                labelView.setVisibility(View.VISIBLE);

                // On horizontal edges the handle position runs horizontally: START aligns left
                // with a 6 dp margin, END aligns to panelLayout's right edge with a 6 dp margin,
                // and CENTER centers it.
                switch (handlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        handleParams.leftMargin = handlerMargin;
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_RIGHT, panelLayout.getId());
                        handleParams.rightMargin = handlerMargin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                }

                // Pins the whole widget to the parent's bottom.
                parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            // TOP mirrors BOTTOM: the panel is at the top, and the handle and the strip both go
            // below it.
            case TOP:
                panelContainer.setPanelType(PANEL_TYPE.TOP);
                // set the layout of the panel
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                panelParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                panelParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                // set the position for the bottom info
                bottomInfoParams.addRule(RelativeLayout.BELOW, panelContainer.getId());
                aboutParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());
                parentalParams.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());
                parentalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, labelContainer.getId());
                bottomInfoParams.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
                bottomInfoParams.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());
                // set the layout of the handler itself
                handleParams.addRule(RelativeLayout.BELOW, panelLayout.getId());
                // set the button holder parameters
                buttonHolderParameters.addRule(RelativeLayout.BELOW, panelLayout.getId());
                buttonHolderParameters.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                buttonHolderParameters.height = DensityUtils.dpToPx(getContext(), 3);

                // make sure label is visible
                labelView.setVisibility(View.VISIBLE);

                switch (handlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        handleParams.leftMargin = handlerMargin;
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_RIGHT, panelLayout.getId());
                        handleParams.rightMargin = handlerMargin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                }

                // position the whole widget
                parentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            // LEFT: the panel spans the full height at the left edge, the handle sits to its
            // right, and the list is laid out above the label row, which sits at the bottom
            // between the buttons.
            case LEFT:
                panelContainer.setPanelType(PANEL_TYPE.LEFT);
                // set the layout of the panel
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                panelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                panelParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                // set the layout rules
                handleParams.addRule(RelativeLayout.RIGHT_OF, panelLayout.getId());

                aboutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parentalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parentalParams.addRule(RelativeLayout.ALIGN_RIGHT, panelContainer.getId());
                // Wrap-content replaces the match-parent size set earlier, so the label row takes
                // only the room between the two buttons.
                bottomInfoParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomInfoParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomInfoParams.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
                bottomInfoParams.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());
                // Keeps the list from overlapping the bottom-aligned label row.
                containerParams.addRule(RelativeLayout.ABOVE, labelContainer.getId());

                // set the button holder parameters
                buttonHolderParameters.addRule(RelativeLayout.RIGHT_OF, panelLayout.getId());
                buttonHolderParameters.width = DensityUtils.dpToPx(getContext(), 3);
                buttonHolderParameters.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                // make sure label is invisible
                labelView.setVisibility(View.INVISIBLE);

                // On vertical edges START and END map to top and bottom, each with the 6 dp
                // margin. The title above is made INVISIBLE rather than GONE, so it still keeps
                // its space in the layout.
                switch (handlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        handleParams.topMargin = handlerMargin;
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_BOTTOM, panelLayout.getId());
                        handleParams.bottomMargin = handlerMargin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                }

                // position the whole widget
                parentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            // RIGHT mirrors LEFT: the panel is on the right edge, with the handle and the strip to
            // its left.
            case RIGHT:
                panelContainer.setPanelType(PANEL_TYPE.RIGHT);
                // set the layout of the panel
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                panelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                panelParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                aboutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parentalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parentalParams.addRule(RelativeLayout.ALIGN_RIGHT, panelContainer.getId());
                bottomInfoParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomInfoParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomInfoParams.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
                bottomInfoParams.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());
                containerParams.addRule(RelativeLayout.ABOVE, labelContainer.getId());

                // set the layout rules
                handleParams.addRule(RelativeLayout.LEFT_OF, panelLayout.getId());

                // set the button holder parameters
                buttonHolderParameters.addRule(RelativeLayout.LEFT_OF, panelLayout.getId());
                buttonHolderParameters.width = DensityUtils.dpToPx(getContext(), 3);
                buttonHolderParameters.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                // make sure label is invisible
                labelView.setVisibility(View.INVISIBLE);

                switch (handlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        handleParams.topMargin = handlerMargin;
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_BOTTOM, panelLayout.getId());
                        handleParams.bottomMargin = handlerMargin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                }

                // position the whole widget
                parentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
    }

    /**
     * Each panel gets its own FeedViewLoader, whose ContentLoadCallback ends the loading state and
     * fills panelContainer; resetHandle starts loads through it.
     */
    @Override
    protected void initListeners() {
        // init instance
        sdkInstance = new FeedViewLoader(new ContentLoadCallback(this));
    }

    /**
     * initPanelLayers and initLayout both dereference buttonRow, so this has to run before either
     * of them.
     */
    @Override
    protected void createContentView() {
        //setup the buttonRow inside the contentLayout
        buttonRow = new LinearLayout(getContext());
        // The strip is 3 dp tall here; initLayout later replaces these params with ones for the
        // panel's edge.
        RelativeLayout.LayoutParams buttonHolderRelativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 3));
        contentLayout.addView(buttonRow, buttonHolderRelativeLayoutParams);

        //make buttonRow invisible
        buttonRow.setAlpha(0.2f);
        // The strip starts hidden at 0.2 alpha; resetHandle shows it when the panel opens and
        // onPanelCollapsed hides it again.
        buttonRow.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by PanelCollapseListener when the collapse animation ends. After the base reset it
     * hides the strip and resets the list adapter, so the list is reset before the next opening
     * reloads it.
     */
    @Override
    protected void onPanelCollapsed() {
        super.onPanelCollapsed();
        // revert back the list
        buttonRow.setVisibility(View.INVISIBLE);
        panelContainer.resetAdapter();
    }

    @Override
    protected void resetHandle() {
        // PanelOpenListener calls this when the open animation starts, so the strip appears and
        // the list enters loading state while the panel is still moving.
        super.resetHandle();

        // make the button row visible
        buttonRow.setVisibility(View.VISIBLE);
        // set list into loading mode
        panelContainer.setLoading(true);

        // Requests panel content for this styleId; whichever callback fires, onLoaded or
        // onFailure, takes the list out of loading state.
        sdkInstance.load(getContext(),
                WidgetType.WIDGET_TYPE_PANEL.getValue(), styleId);


    }

    /**
     * Create the background layer
     */
    protected void initPanelLayers() {

        // gradients colors
        int[] gradientColors = new int[2];
        // Stays null when panelType matches no case, and that null is then set as the strip's
        // background.
        GradientDrawable finalGradient = null;
        // Every edge uses the same two colors, a translucent black fading to transparent. Only the
        // orientation differs, so the dark end faces the screen edge: BOTTOM_TOP for the bottom,
        // TOP_BOTTOM for the top, and likewise for the sides.
        switch (panelType) {
            case BOTTOM:
                gradientColors[0] = Color.parseColor("#dd000000");
                gradientColors[1] = Color.TRANSPARENT;
                finalGradient = new
                        GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
                break;

            case TOP:
                gradientColors[0] = Color.parseColor("#dd000000");
                gradientColors[1] = Color.TRANSPARENT;
                finalGradient = new
                        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                break;

            case LEFT:
                gradientColors[0] = Color.parseColor("#dd000000");
                gradientColors[1] = Color.TRANSPARENT;
                finalGradient = new
                        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
                break;

            case RIGHT:
                gradientColors[0] = Color.parseColor("#dd000000");
                gradientColors[1] = Color.TRANSPARENT;
                finalGradient = new
                        GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors);
                break;
        }

        // set the gradient
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable for the same effect.
            buttonRow.setBackground(finalGradient);
        } else {
            //noinspection deprecation
            buttonRow.setBackgroundDrawable(finalGradient);
        }
    }

    /**
     * May run before initContent creates the list, hence the null check. It applies
     * this.panelColor, the value left after super.setPanelColor, rather than the argument.
     */
    @Override
    public void setPanelColor(int panelColor) {
        super.setPanelColor(panelColor);
        if (panelContainer != null) {
            panelContainer.setBackgroundColor(this.panelColor);
        }
    }

}
