/*
 * Shows sponsored feed content full screen in a ContentPanel and keeps the feed's cached assets
 * and config in step with the server. validateAndStoreProperties downloads the image assets that
 * changed and saves the config under FeedView.TAG, the same key that openDialog and
 * FeedViewContentClickListener read for style_id. Content data and the close listener may be set
 * before or after onCreate builds the panel, so both are held in fields and reapplied there.
 * Content data and the starting orientation also survive through the saved instance state, and
 * each visibility change resets the impression flag used by click routing.
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.events.EventParams;
import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.ui_views.ContentPanel;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class FeedViewDialog extends BaseDialog {

    /** @suppress */
    @SuppressWarnings("all")
    public static final String CLASS_TAG = FeedViewDialog.class.getSimpleName();
    /**
     * Null until onCreate, which is why the setters check it before use.
     */
    ContentPanel contentView;
    /**
     * Passed unchanged to the ContentPanel built in onCreate.
     */
    private JSONObject feedConfig;
    /**
     * Held so that onCreate and onSaveInstanceState can use it; closeDialog clears it.
     */
    private BannerContent contentData = null;
    private View.OnClickListener closeButtonListener = null;
    /**
     * Starts true; FeedViewContentClickListener clears it on the first promoted click and
     * onVisibilityChanged sets it back.
     */
    boolean impressionPending = true;
    /**
     * Selects the "Open Type" value that openDialog logs: "0" when true, "1" otherwise.
     */
    private boolean openedByUser = false;
    /**
     * Used for tracking back callback
     */
    IOnFeedViewEventListener eventListener;

    public FeedViewDialog(Context activity, IOnFeedViewEventListener listener, boolean isOpenedByUser,
                          JSONObject config) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        feedConfig = config;
         openedByUser = isOpenedByUser;
        eventListener = listener;
        // Back presses do not cancel the dialog on their own; FeedViewKeyListener, set in
        // onCreate, handles the back key instead.
        setCancelable(false);
    }

    /**
     * Downloads the feed assets that changed and stores the properties once all assets are ready
     */
    public static boolean validateAndStoreProperties(Context context, JSONObject feedProperties) {
        try {
            if (feedProperties != null) {
                // Writes the class tag into the caller's object, so the saved config carries it.
                feedProperties.put(FeedView.TAG, CLASS_TAG);

                String currentFeedButton = feedProperties.optString("feedButton");
                String currentExitButton = feedProperties.optString("exitButton");
                String currentLockActiveButton = feedProperties.optString("lockActiveButton");
                String currentLockNotActiveButton = feedProperties.optString("lockNotActiveButton");
                String currentOnBoardingBackground = feedProperties.optString("onBoardingBackground");
                String currentBottomBarBackground = feedProperties.optString("bottomBarBackground");
                String currentTopBarBackground = feedProperties.optString("topBarBackground");

                // Starts true so the first download check runs. Each later download runs only
                // while it stays true, so the first failure stops the rest.
                boolean assetsReady = true;
                JSONObject prevProperties = CacheDatabase.getInstance(context).getConfigTable().loadConfig(FeedView.TAG);
                // With earlier properties, only assets whose stored value changed are fetched
                // again. The old files are deleted only after the new properties are saved, so a
                // failed download leaves the old files and the stored properties unchanged.
                if (prevProperties != null) {

                    // Example: if only feedButton changed, from A to B, then B is the only
                    // download; if it fails, assetsReady turns false and the six checks below skip
                    // their downloads.
                    String prevFeedButton = prevProperties.optString("feedButton");
                    if (prevFeedButton == null || !prevFeedButton.equals(currentFeedButton)) {
                        assetsReady = FileCache.downloadFile(context, currentFeedButton);
                    }

                    String prevExitButton = prevProperties.optString("exitButton");
                    if (assetsReady &&
                            (prevExitButton == null || !prevExitButton.equals(currentExitButton))) {

                        assetsReady = FileCache.downloadFile(context, currentExitButton);
                    }

                    String prevLockActiveButton = prevProperties.optString("lockActiveButton");
                    if (assetsReady &&
                            (prevLockActiveButton == null || !prevLockActiveButton.equals(currentLockActiveButton))) {

                        assetsReady = FileCache.downloadFile(context, currentLockActiveButton);
                    }

                    String prevLockNotActiveButton = prevProperties.optString("lockNotActiveButton");
                    if (assetsReady &&
                            (prevLockNotActiveButton == null || !prevLockNotActiveButton.equals(currentLockNotActiveButton))) {

                        assetsReady = FileCache.downloadFile(context, currentLockNotActiveButton);
                    }

                    String prevOnBoardingBackground = prevProperties.optString("onBoardingBackground");
                    if (assetsReady &&
                            (prevOnBoardingBackground == null || !prevOnBoardingBackground.equals(currentOnBoardingBackground))) {

                        assetsReady = FileCache.downloadFile(context, currentOnBoardingBackground);
                    }

                    String prevBottomBarBackground = prevProperties.optString("bottomBarBackground");
                    if (assetsReady &&
                            (prevBottomBarBackground == null || !prevBottomBarBackground.equals(currentBottomBarBackground))) {

                        assetsReady = FileCache.downloadFile(context, currentBottomBarBackground);
                    }

                    String prevTopBarBackground = prevProperties.optString("topBarBackground");
                    if (assetsReady &&
                            (prevTopBarBackground == null || !prevTopBarBackground.equals(currentTopBarBackground))) {

                        assetsReady = FileCache.downloadFile(context, currentTopBarBackground);
                    }


                } else {

                    // With no earlier config, all seven assets are downloaded in order, stopping
                    // at the first failure.
                    assetsReady = FileCache.downloadFile(context, currentFeedButton);

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentExitButton);
                    }

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentLockActiveButton);
                    }

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentLockNotActiveButton);
                    }

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentOnBoardingBackground);
                    }

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentBottomBarBackground);
                    }

                    if (assetsReady) {
                        assetsReady = FileCache.downloadFile(context, currentTopBarBackground);
                    }
                }
                if (assetsReady) {
                    // Reached only when every download attempted above succeeded.
                    CacheDatabase.getInstance(context).getConfigTable().saveConfig(FeedView.TAG, feedProperties);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(context, prevProperties,
                            new String[] {"feedButton", "exitButton", "lockActiveButton",
                            "lockNotActiveButton", "onBoardingBackground", "bottomBarBackground",
                            "topBarBackground"},
                            currentFeedButton, currentExitButton, currentLockActiveButton,
                            currentLockNotActiveButton, currentOnBoardingBackground,
                            currentBottomBarBackground, currentTopBarBackground);
                }
                // Returns whether the new config was stored; a null input skips to the false
                // below.
                return assetsReady;
            }
        } catch (Exception e) {

            // Any exception, including one from the put above, is logged and the method returns
            // false without saving.
            Logger.logError(PanelView.TAG, "Error when trying to parse dorlebex PanelView properties" +
                    e.getMessage());
        }
        return false;
    }

    protected void setCloseButtonClickListener(View.OnClickListener listener) {
        // Stored so that onCreate can attach it when the panel is built later; if the panel
        // already exists, it is attached now.
        closeButtonListener = listener;
        if (contentView != null) {
            contentView.setOnCloseButtonClickListenr(closeButtonListener);
        }
    }

    public void setEventListener(IOnFeedViewEventListener listener) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            eventListener = listener;
        }
    }

    protected void setContentData(BannerContent assetsData) {
        // Kept for onCreate and the saved state. An existing panel is hidden, then refreshed with
        // the new data, and it is not shown again here.
        contentData = assetsData;
        if (contentView != null) {
            contentView.setPanelVisible(false);
            contentView.setContentDataAndRefresh(contentData);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        // Both branches re-arm impressionPending; hiding also ends the tracking session and sends
        // the queued events.
        if (isVisible) {
            impressionPending = true;
        } else {
            EventTracker.getInstance(getContext()).endSession();
            EventTracker.getInstance(getContext()).sendEvents();
            impressionPending = true;
        }
    }

    @Override
    public void closeDialog() {
        // Cleared first so that onSaveInstanceState stores nothing for a closed dialog.
        contentData = null;
        super.closeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnKeyListener(new FeedViewKeyListener(this));

        // After recreation the orientation saved earlier is kept and sensor rotation is not
        // requested again. On a fresh create, the current orientation is recorded before sensor
        // rotation is switched on, so onDetachedFromWindow can put it back.
        if (savedInstanceState != null && savedInstanceState.containsKey("SAVE_ORIGINAL_ORIENTATION_KEY_FV")) {
            originalOrientation = savedInstanceState.getInt("SAVE_ORIGINAL_ORIENTATION_KEY_FV");
        } else {
            originalOrientation = activity.getResources().getConfiguration().orientation;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Data is restored from the saved state only when none was set before onCreate, so data
        // passed in through setContentData wins.
        if (contentData == null && savedInstanceState != null && savedInstanceState.containsKey("SAVE_DATA_INSTANCE_KEY_FV")) {
            contentData = (BannerContent) savedInstanceState.get("SAVE_DATA_INSTANCE_KEY_FV");
        }

        // The panel is built here and receives the stored click, close and data values, since
        // setters called earlier could not reach it.
        contentView = new ContentPanel(activity, feedConfig);
        contentView.setOnContentItemClickListener(new FeedViewContentClickListener(this));
        contentView.setOnCloseButtonClickListenr(closeButtonListener);
        contentView.setContentDataAndRefresh(contentData);
        setContentView(contentView);

        // show content view
        contentView.setPanelVisible(true);
    }

    /**
     * Restores the orientation the user had before the dialog was opened
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        restoreUserOriginalOrientation();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle savedInstanceState = super.onSaveInstanceState();
        // Nothing is saved when there is no content data, and then the orientation is not saved
        // either, so onCreate records the current orientation afresh.
        if (contentData != null && savedInstanceState != null) {
            savedInstanceState.putSerializable("SAVE_DATA_INSTANCE_KEY_FV", contentData);
            savedInstanceState.putInt("SAVE_ORIGINAL_ORIENTATION_KEY_FV", originalOrientation);
        }
        return savedInstanceState;
    }

    @Override
    public void openDialog() {
        // Does nothing until the SDK is initialised: the dialog is not shown and no event is
        // logged.
        if (DorlebexSDK.isInitialised()) {
            super.openDialog();
            EventParams params = new EventParams();

            if (openedByUser) {
                params.put("Open Type", "0");
            } else {
                params.put("Open Type", "1");
            }

            JSONObject feedProperties = CacheDatabase.getInstance(getContext()).getConfigTable().loadConfig(FeedView.TAG);

            // The widget-view event is logged only when a feed config is stored, because its
            // style_id is part of the event.
            if (feedProperties != null) {
                EventTracker.getInstance(activity)
                        .logEvent(activity, WidgetType.WIDGET_TYPE_FEED.getValue(),
                                feedProperties.optString("style_id"), EventTracker.EVENT_TYPE_DEFAULT, params, "Sponsored Content",
                                "Widget View", "Feed View", false);
            }
        }
    }
}
