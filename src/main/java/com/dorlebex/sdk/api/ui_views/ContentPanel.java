/*
 * Builds the feed screen in code. A RelativeLayout draws its children in the order they are added,
 * so each later view lies over the earlier ones: the top bar, then the grid, then the bottom bar,
 * then the onboarding picture. Every picture comes from a file that the feed config names by key,
 * looked up through FileCache. The lock button's image follows the stored PIN key; it is read when
 * the panel is built and again each time the PIN dialog is dismissed. Content arrives through
 * setContentDataAndRefresh, which switches the grid between its loading state and its cards.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import org.json.JSONObject;

/**
 * The grid feed's screen, built from the feed style's cached files: a top bar (topBarBackground)
 * with the exit button (exitButton) and the parental lock (lockActiveButton / lockNotActiveButton),
 * the ContentPanelView grid, the DorlebexBottomBar (bottomBarBackground) and, over all of it until
 * tapped, the onboarding picture (onBoardingBackground).
 */
public class ContentPanel extends RelativeLayout {

    /**
     * Read by file(), so it is assigned before the constructor loads any picture.
     */
    private final JSONObject feedConfig;
    private final ContentPanelView grid;
    private final DorlebexBottomBar bottomBar;
    private final AssetView exitButton;
    private final AssetView lockButton;
    final AssetView onboardingView;

    public ContentPanel(Context context, JSONObject feedConfig) {
        super(context);
        this.feedConfig = feedConfig;
        setBackgroundColor(Color.BLACK);
        // One value, converted to pixels, sets the top bar's height, the side of the square exit
        // and lock buttons, and the grid's bottom margin.
        int barHeight = DensityUtils.dpToPx(context, 56);

        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setId(DensityUtils.generateViewId());
        AssetView topBackground = new AssetView(context);
        topBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        // The null listener loads the picture with no callback.
        topBackground.loadAsset(file("topBarBackground"), (AssetView.AssetListener) null);
        topBar.addView(topBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        exitButton = button(topBar, file("exitButton"), barHeight, ALIGN_PARENT_LEFT);
        // This button gets no image here; loadLockImage picks one from the stored state.
        lockButton = button(topBar, null, barHeight, ALIGN_PARENT_RIGHT);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openLock();
            }
        });
        // Runs only after lockButton is assigned, because it loads into that view.
        loadLockImage();
        LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        topLp.addRule(ALIGN_PARENT_TOP);
        addView(topBar, topLp);

        grid = new ContentPanelView(context, ContentPanelView.LayoutMode.GRID);
        LayoutParams gridLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridLp.addRule(BELOW, topBar.getId());
        // Leaves a strip of barHeight free below the grid.
        gridLp.bottomMargin = barHeight;
        addView(grid, gridLp);

        // The bar lies over the grid below the top bar, its parts at its bottom, so that its privacy
        // page slides open over the cards.
        bottomBar = new DorlebexBottomBar(context, file("bottomBarBackground"));
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomLp.addRule(BELOW, topBar.getId());
        addView(bottomBar, bottomLp);

        onboardingView = new AssetView(context);
        onboardingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        onboardingView.loadAsset(file("onBoardingBackground"), (AssetView.AssetListener) null);
        // The overlay shows only if its picture is already loaded when this line runs; otherwise
        // it starts GONE.
        onboardingView.setVisibility(onboardingView.getIsAssetLoaded() ? VISIBLE : GONE);
        onboardingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap hides the overlay, and nothing in this class shows it again.
                view.setVisibility(GONE);
            }
        });
        // Added last, so it lies over the top bar, grid and bottom bar and takes their taps while
        // it shows.
        addView(onboardingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private java.io.File file(String key) {
        // Maps a style key to the cached file named by the string stored under that key.
        return FileCache.getCachedFile(getContext(), feedConfig.optString(key));
    }

    private AssetView button(RelativeLayout bar, java.io.File image, int size, int side) {
        AssetView button = new AssetView(getContext());
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An eighth of the side on each edge; for example, a 168px button gets 21px of padding and
        // leaves 126px for its picture.
        int padding = size / 8;
        button.setPadding(padding, padding, padding, padding);
        // The lock button passes null here and gets its image later.
        if (image != null) {
            button.loadAsset(image, (AssetView.AssetListener) null);
        }
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(side);
        bar.addView(button, lp);
        return button;
    }

    /** Shows the lock as it stands: locked while a PIN is stored. */
    void loadLockImage() {
        // Only the presence of the stored key counts, not its value: any non-null string shows the
        // locked image.
        boolean locked = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY") != null;
        lockButton.loadAsset(file(locked ? "lockActiveButton" : "lockNotActiveButton"), (AssetView.AssetListener) null);
    }

    /** The PIN dialog, half the screen, to set or clear the lock; the image follows. */
    private void openLock() {
        // If canShow refuses, nothing opens and the image stays as it is.
        if (DialogView.canShow(getContext())) {
            // Half of each of the two screen sizes, truncated to an int; for example, 1081 gives
            // 540.
            int[] size = {(int) (ScreenUtils.getScreenSize(getContext(), true) * 0.5f),
                    (int) (ScreenUtils.getScreenSize(getContext(), false) * 0.5f)};
            DialogView dialog = new DialogView(getContext(), false, size);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Reads the stored key again once the dialog closes, whether the PIN was set,
                    // cleared or left alone.
                    loadLockImage();
                }
            });
            dialog.show();
        }
    }

    public void setOnContentItemClickListener(AbstractContentPanel.ContentItemClickListener listener) {
        grid.setOnContentItemClickListener(listener);
    }

    public void setOnCloseButtonClickListenr(OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    /** Shows the content in the grid and fades the panel in; without content the grid spins. */
    public void setContentDataAndRefresh(BannerContent content) {
        // Null content keeps the grid spinning and leaves the panel's visibility as it is.
        if (content == null) {
            grid.setLoading(true);
            return;
        }
        grid.setLoading(false);
        grid.setContent(content);
        // The fade runs only while the panel is hidden, so a refresh while it shows swaps the
        // cards with no new animation.
        if (getVisibility() != VISIBLE) {
            setPanelVisible(true);
            AnimationHelper.animateVisibility(true, this, 300, null);
        }
    }

    public void setPanelVisible(boolean visible) {
        // Hiding uses INVISIBLE, not GONE, so the panel keeps its place in the layout.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public DorlebexBottomBar getViewBottomBar() {
        return bottomBar;
    }
}
