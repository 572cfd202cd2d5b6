/*
 * Builds a feed panel that is attached to the top or bottom edge and shows its items in a
 * OneItemView, and also caches the panel's image and animation assets. cacheAssets compares the
 * incoming style config with the one saved under PanelView.TAG, downloads assets that changed or
 * went missing, and saves the new config only when the required downloads succeed. The overridden
 * base-class hooks read config fields, create the item view and shadow, set placement rules and
 * create the loader. resetHandle starts a load whose result AdLoadCallback writes into itemView,
 * while collapse and window visibility decide when itemView auto-scrolls.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.ui_views.custom_drawables.PanelShadowView;
import com.dorlebex.sdk.api.ui_views.one_item_view.OneItemView;

import org.json.JSONObject;

public class FamilyPanelView extends BasePanelView {
    /**
     * cacheAssets writes this simple name into the style config under the PanelView.TAG key before
     * the config is saved.
     */
    public static final String CLASS_TAG = FamilyPanelView.class.getSimpleName();

    /**
     * Set in readConfig from the style config; the defaults below apply when a key is absent.
     */
    protected String nextButtonUrl = null;
    protected String animationUrl = null;
    protected float nextButtonRatio = 1.0f;
    protected int nextButtonAnimType = 1;

    public FamilyPanelView(Context context, JSONObject styleConfig) {
        super(context, styleConfig);
    }

    /**
     * Returns true only when the animation asset and then the next-button asset are both
     * available; results of the opened and closed button downloads do not affect it. It adds the
     * class tag to the caller's styleConfig object before saving it. Returns false for a null
     * config, and also when any exception is thrown, after logging it.
     */
    public static boolean cacheAssets(Context context, JSONObject styleConfig) {
        boolean success = false;
        try {
            if (styleConfig != null) {
                styleConfig.put(PanelView.TAG, CLASS_TAG);
                String btnOpenedUrl = styleConfig.optString("btnOpenedUrl");
                String btnClosedUrl = styleConfig.optString("btnClosedUrl");
                String showMoreItemsUrl = styleConfig.optString("animUrl");
                String nextButtonUrl = styleConfig.optString("nextBtnUrl");
                // Config saved by an earlier successful call, or null when none exists; this picks
                // the compare-and-refresh branch or the download-everything branch.
                JSONObject cachedConfig = CacheDatabase.getInstance(context).getConfigTable().loadConfig(PanelView.TAG);
                if (cachedConfig != null) {
                    // Re-cache assets whose URL changed or whose cached file is missing
                    String opened = cachedConfig.optString("btnOpenedUrl");
                    if ((opened == null || !opened.equals(btnOpenedUrl)) || !FileCache.getCachedFile(context, opened).exists()) {
                        FileCache.downloadFile(context, btnOpenedUrl);
                    }
                    String closed = cachedConfig.optString("btnClosedUrl");
                    if ((closed == null || !closed.equals(btnClosedUrl)) || !FileCache.getCachedFile(context, closed).exists()) {
                        FileCache.downloadFile(context, btnClosedUrl);
                    }
                    FileCache.downloadFile(context, btnClosedUrl);

                    // Starts true so that when the animation and next-button files are both
                    // unchanged and present, nothing is downloaded and the call still counts as a
                    // success.
                    success = true;
                    String lastUrl = cachedConfig.optString("animUrl");
                    if ((lastUrl == null || !lastUrl.equals(showMoreItemsUrl)) || !FileCache.getCachedFile(context, lastUrl).exists()) {
                        success = FileCache.downloadFile(context, showMoreItemsUrl);
                    }

                    lastUrl = cachedConfig.optString("nextBtnUrl");
                    // The success check skips the next-button download once the animation download
                    // has failed, so a failed animUrl fetch leaves nextBtnUrl alone and the config
                    // unsaved.
                    if (success && ((lastUrl == null || !lastUrl.equals(nextButtonUrl)) || !FileCache.getCachedFile(context, lastUrl).exists())) {
                        success = FileCache.downloadFile(context, nextButtonUrl);
                    }
                } else {
                    FileCache.downloadFile(context, btnOpenedUrl);
                    FileCache.downloadFile(context, btnClosedUrl);
                    // With no saved config, the animation and next-button downloads must both
                    // succeed, in that order.
                    success = FileCache.downloadFile(context, showMoreItemsUrl);
                    if (success) {
                        success = FileCache.downloadFile(context, nextButtonUrl);
                    }
                }


                // Saving only on success means a failed call keeps the old config, so the next
                // call compares against it again and retries the downloads.
                if(success) {
                    CacheDatabase.getInstance(context).getConfigTable().saveConfig(PanelView.TAG, styleConfig);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(context, cachedConfig,
                            new String[] {"btnOpenedUrl", "btnClosedUrl", "animUrl", "nextBtnUrl"},
                            btnOpenedUrl, btnClosedUrl, showMoreItemsUrl, nextButtonUrl);
                }
                return success;
            }
        } catch (Exception e) {
            Logger.logError(PanelView.TAG, "Error when trying to parse dorlebex FamilyPanelView properties" + e.getMessage());
        }

        return false;
    }

    @Override
    protected void readConfig() {
        super.readConfig();
        // An explicit null default keeps each URL field null when its key is absent.
        nextButtonUrl = config.optString("nextBtnUrl",null);
        animationUrl = config.optString("animUrl",null);
        nextButtonRatio = (float) config.optDouble("nextBtnRatio",1f);
        nextButtonAnimType = config.optInt("nextBtnAnimType", 1);
    }

    @Override
    protected void initContent() {
        // itemView receives the next-button and animation URLs, so readConfig must already have
        // set those fields.
        itemView = new OneItemView(getContext(),WidgetType.WIDGET_TYPE_PANEL.getValue(),styleId,nextButtonUrl,animationUrl);
        itemView.setId(DensityUtils.generateViewId());
        RelativeLayout.LayoutParams contentIv_LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelLayout.addView(itemView, contentIv_LayoutParams);
        // Item taps inside itemView are handled by PanelItemClickListener, which routes them
        // through FeedClickRouter.
        itemView.setViewPagerItemClickListener(new PanelItemClickListener(this));
    }

    @Override
    protected void initLayout() {
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);

        // Panel width in pixels is twice the scaled width plus 30dp. For example, with a scale
        // factor of 1.0 and a density of 2, the width is 517 * 2 + 60 = 1094 px.
        int width = (int) (517 * ScreenUtils.getScaleFactor(getContext()));
        int space = DensityUtils.dpToPx(getContext(), 6);

        width = width*2 + DensityUtils.dpToPx(getContext(), 30);
        RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelLayout.setLayoutParams(panelLayoutParams);

        // itemView lays out its own children once the panel width is set; it must already exist
        // from initContent.
        itemView.layoutViews();

        RelativeLayout.LayoutParams labelLayoutParam = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelContainer.setLayoutParams(labelLayoutParam);

        RelativeLayout.LayoutParams lockLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentalLockButton.setLayoutParams(lockLayoutParam);

        RelativeLayout.LayoutParams aboutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        aboutButton.setLayoutParams(aboutLayoutParam);

        // These rules are added after setLayoutParams and still apply, because each view keeps
        // this same params object. The label sits under itemView, between the about and lock
        // buttons.
        labelLayoutParam.addRule(RelativeLayout.BELOW, itemView.getId());
        labelLayoutParam.addRule(RelativeLayout.RIGHT_OF, aboutButton.getId());
        labelLayoutParam.addRule(RelativeLayout.LEFT_OF, parentalLockButton.getId());

        aboutLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());

        lockLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, labelContainer.getId());
        lockLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);



        // The shadow is pinned to the panel's four edges; negative margins set below let it extend
        // 10dp past the panel on its exposed sides.
        RelativeLayout.LayoutParams borderIvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shadowDrawable.setLayoutParams(borderIvLayoutParams);

        borderIvLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, panelLayout.getId());
        borderIvLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, panelLayout.getId());
        borderIvLayoutParams.addRule(RelativeLayout.ALIGN_TOP, panelLayout.getId());
        borderIvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, panelLayout.getId());

        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        handleView.setLayoutParams(labelLayoutParams);

        labelView.setVisibility(View.VISIBLE);

        // The shadow starts hidden; resetHandle shows it and onPanelCollapsed hides it again.
        shadowDrawable.setVisibility(View.INVISIBLE);
        int offset = DensityUtils.dpToPx(getContext(), 10);
        // TOP pins the panel to the top, puts the handle below it and lets the shadow extend 10dp
        // past its bottom; BOTTOM mirrors this. Any other type adds no vertical rule.
        switch (panelType) {
            case TOP:
                panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                labelLayoutParams.addRule(RelativeLayout.BELOW, panelLayout.getId());
                borderIvLayoutParams.bottomMargin = -offset;
                break;
            case BOTTOM:
                panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                labelLayoutParams.addRule(RelativeLayout.ABOVE, panelLayout.getId());
                borderIvLayoutParams.topMargin = -offset;
                break;
            default:
                break;
        }


        // The shadow extends past each side that is not against a screen edge. For example, END
        // pins the panel right and extends the shadow only to the left. The default case covers
        // every position other than CENTER and END.
        switch (handlePosition) {
            case CENTER:
                labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                panelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                borderIvLayoutParams.leftMargin = -offset;
                borderIvLayoutParams.rightMargin = -offset;
                break;
            case END:
                labelLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, panelLayout.getId());
                labelLayoutParams.rightMargin = space;
                panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                borderIvLayoutParams.leftMargin = -offset;
                break;
            default:
                labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelLayoutParams.leftMargin = space;
                panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                borderIvLayoutParams.rightMargin = -offset;
                break;
        }

        // Gives the shadow view the same type and position that the margins above were chosen for.
        shadowDrawable.setLayout(panelType, handlePosition);
    }

    @Override
    protected void initListeners() {
        // The loader reports to AdLoadCallback, which updates itemView; resetHandle is what
        // triggers each load.
        sdkInstance = new FeedViewLoader(new AdLoadCallback(this));
    }

    @Override
    protected void createContentView() {
        // The shadow is created here so initLayout can position it; the match-parent params below
        // are replaced there.
        shadowDrawable = new PanelShadowView(getContext());

        RelativeLayout.LayoutParams paramsBorderIv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(shadowDrawable, paramsBorderIv);
    }

    @Override
    protected void initLabel() {
        super.initLabel();
        labelView.setGravity(Gravity.CENTER);
    }

    /**
     * Rounds only the panel corners that face away from the screen edge and from the handle's
     * side. GradientDrawable radii run top-left, top-right, bottom-right, bottom-left as x,y
     * pairs. For TOP with END, only the bottom-left pair is nonzero. Any type other than TOP takes
     * the mirrored top corners.
     */
    @SuppressWarnings("deprecation")
    private void applyPanelBackground(PANEL_TYPE panelType, HANDLE_POSITION handlePosition, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        float cornerRadius = DensityUtils.dpToPx(getContext(), 4);
        float[] radii;

        switch (panelType) {
            case TOP:
                switch (handlePosition) {
                    case END:
                        radii = new float[]{0, 0, 0, 0, 0, 0, cornerRadius, cornerRadius};
                        break;
                    case CENTER:
                        radii = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                        break;
                    default:
                        radii = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, 0, 0};
                        break;
                }
                break;
            default:
                switch (handlePosition) {
                    case END:
                        radii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, 0, 0};
                        break;
                    case CENTER:
                        radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
                        break;
                    default:
                        radii = new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, 0, 0};
                        break;
                }
                break;
        }

        bg.setCornerRadii(radii);
        // setBackground exists from API 16 on; older versions use the deprecated
        // setBackgroundDrawable, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            panelLayout.setBackground(bg);
        } else {
            panelLayout.setBackgroundDrawable(bg);
        }
    }

    @Override
    protected void onPanelCollapsed() {
        super.onPanelCollapsed();
        shadowDrawable.setVisibility(View.INVISIBLE);

        // Stops auto-scroll when the panel closes; itemView is null-checked here, unlike in
        // resetHandle.
        if (itemView != null)
            itemView.stopAutoScroll();
    }

    @Override
    protected void resetHandle() {
        super.resetHandle();
        shadowDrawable.setVisibility(View.VISIBLE);

        // Each handle reset marks itemView as loading and requests panel content again; the
        // request completes through AdLoadCallback.
        itemView.setLoading(true);
        sdkInstance.load(getContext(), WidgetType.WIDGET_TYPE_PANEL.getValue(), styleId);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Auto-scroll runs only while the window is visible, the panel is expanded and itemView
        // holds items; an empty itemView is left untouched.
        if (itemView != null && !itemView.isEmpty()) {

            if (visibility == View.VISIBLE) {
                if (getIsPanelViewExpanded()) {
                    itemView.startAutoScroll();
                } else {
                    itemView.stopAutoScroll();
                }
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                itemView.stopAutoScroll();
            }
        }
    }

    @Override
    public void setPanelColor(int color) {
        // The background uses the panelColor field, not the argument, and is applied only once
        // panelLayout exists.
        super.setPanelColor(color);

        if (panelLayout != null) {
            applyPanelBackground(panelType, handlePosition, panelColor);
        }
    }
}
