/*
 * Fixed-size card that shows one feed item inside a panel: the constructor computes the card size
 * from the screen scale factor and then builds a container with an image, an icon, a title and a
 * promoted badge. Every child size and margin is a fraction of cardWidth or cardHeight. setData
 * binds a FeedItem, and each bind step first clears the previous content, so a reused card never
 * keeps stale images or text.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.custom_views.CustomCardView.DorlebexCardView;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.ImageLoader;
import com.dorlebex.sdk.api.picasso_related.RoundedTransformation;
import com.dorlebex.sdk.api.structure.FeedItem;

import java.io.File;

/**
 * PanelCardView
 * <p>Card showing a single feed item inside the panel
 */
public class PanelCardView extends DorlebexCardView
{
    //Panel Type
    private PANEL_TYPE panelType;
    //Promoted indication parameters
    private RelativeLayout.LayoutParams promotedParams;
    //Promoted file
    private File promotedFile;
    //Cell Views
    private ImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private ImageView promotedView;
    //Main container
    private RelativeLayout container;
    //Image sizes and params
    private int imageMargin;
    private int imageWidth;
    private int imageHeight;
    //Card sizes
    private int cardWidth;
    private int cardHeight;


    /**
     * computeSizes must run before buildViews, because every layout param is derived from
     * cardWidth and cardHeight.
     */
    public PanelCardView(Context context, PANEL_TYPE t)
    {
        super(context);
        this.panelType = t;
        computeSizes();
        buildViews();
    }


    private void computeSizes()
    {
        // The card is 517 by 402 units times the screen scale factor; a ratio of 2 gives 1034 x
        // 804 px.
        float ratio = ScreenUtils.getScaleFactor(getContext());
        int minLength = Math.min(ScreenUtils.getScreenSize(getContext(), true),
                ScreenUtils.getScreenSize(getContext(), false));
        int maxLength = Math.max(ScreenUtils.getScreenSize(getContext(), true),
                ScreenUtils.getScreenSize(getContext(), false));

        cardWidth = (int) (517f * ratio);
        cardHeight = (int) (402f * ratio);
    }


    private void applyBackground(FeedItem data)
    {
        // White is the default and is only replaced when an item is given.
        setCardBackgroundColor(Color.WHITE);

        if (data != null)
        {
            setCardBackgroundColor(data.getBackgroundColor());
        }
    }


    private void buildViews()
    {
        // Applies radius, elevation and the per-type margins before the children are added.
        setPanelType(panelType);

        createContainer();

        // Order matters: the icon, title and badge rules refer to imageView's id, and the title
        // also refers to iconView's id.
        createImageView();

        createIconView();

        createTitleView();

        createPromotedView();
    }


    private void loadImage(FeedItem data)
    {
        // The bitmap is cleared first so a reused card does not show the old image; loading is
        // skipped for a null or empty URL.
        imageView.setImageBitmap(null);
        if ((data != null) && (data.getMainImageUrl() != null) && !data.getMainImageUrl().equals(""))
        {
            // The image is resized to exactly the slot computed in createImageView,
            // centre-cropped, and passed imageMargin through RoundedTransformation.
            ImageLoader.getImageLoader(getContext())
                    .load(data.getMainImageUrl())
                    .transform(new RoundedTransformation(imageMargin, 0))
                    .resize(imageWidth, imageHeight)
                    .centerCrop().into(imageView);
        }
    }


    private void createContainer()
    {
        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        addView(container, params);
    }


    private void loadIcon(FeedItem data)
    {
        // Cleared like the main image, and skipped when the secondary URL is null or empty.
        iconView.setImageBitmap(null);
        if ((data != null) && (data.getSecondaryImageUrl() != null) && !data.getSecondaryImageUrl().equals(""))
        {
            ImageLoader.getImageLoader(getContext()).load(data.getSecondaryImageUrl()).into(iconView);
        }
    }


    private void createImageView()
    {
        imageView = new ImageView(getContext());
        imageView.setId(DensityUtils.generateViewId());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // At ratio 1 (517 x 402), the image slot is about 504 x 260 px with a 6 px top margin.
        params.width = (int) (cardWidth * 0.97485495f);
        params.height = (int) (cardHeight * 0.6467662f);
        params.topMargin = (int) (cardHeight * 0.016169155f);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(imageView, params);

        // 5 dp, handed to RoundedTransformation for the main image and the badge.
        imageMargin = DensityUtils.dpToPx(getContext(), 5);
        // These copy the slot size so loadImage resizes the bitmap to fit it.
        imageWidth = params.width;
        imageHeight = params.height;
    }


    private void bindTitle(FeedItem data)
    {
        // Cleared first; with data, the item's text colour replaces the default grey.
        titleView.setText(null);
        if (data != null)
        {
            titleView.setTextColor(data.getTextColor());
            titleView.setText(data.getTitle());
        }
    }


    private void createPromotedView()
    {
        promotedView = new ImageView(getContext());
        promotedView.setId(DensityUtils.generateViewId());
        promotedView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        promotedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The badge is about 31% of card width, with a height of a quarter of that width: 160 x 40
        // px at ratio 1.
        promotedParams.width = (int) (cardWidth * 0.30947775f);
        promotedParams.height = (int) (promotedParams.width * 0.250f);
        // Pinned to the image's top-left corner.
        promotedParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        promotedParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());

        container.addView(promotedView, promotedParams);

        // Promoted indication asset file
        promotedFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PROMOTED_INDICATION);
    }


    private void createIconView()
    {
        iconView = new ImageView(getContext());
        iconView.setId(DensityUtils.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        // A square of about 22% of card width (114 px at ratio 1). The negative bottom margin of
        // half that (-57 px) makes the icon hang halfway below the image.
        params.width = (int) (cardWidth * 0.2205029f);
        params.height = (int) (cardWidth * 0.2205029f);
        params.rightMargin = (int) (cardWidth * 0.06382979f);
        params.bottomMargin = (int) (-(cardWidth * 0.2205029f) / 2f);
        container.addView(iconView, params);
    }


    private void createTitleView()
    {
        titleView = new TextView(getContext());
        // The text size in px is about 10.9% of card height (about 44 px at ratio 1), limited to
        // two lines with an end ellipsis.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeight * 0.10945274f);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#484848"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, imageView.getId());
        params.addRule(RelativeLayout.LEFT_OF, iconView.getId());
        // Side margins are about 25 px and the top margin about 12 px at ratio 1; LEFT_OF keeps
        // the title from running under the icon.
        params.leftMargin = (int) (cardWidth * 0.04835590f);
        params.rightMargin = (int) (cardWidth * 0.04835590f);
        params.topMargin = (int) (cardHeight * 0.031094527f);

        container.addView(titleView, params);
    }


    private void setPromotedIndication(FeedItem data)
    {
        promotedView.setImageBitmap(null);
        // The badge loads only for promoted items when the asset file exists, fitted inside the
        // badge slot.
        if ((data != null) && data.isPromoted() && promotedFile.exists() && (promotedFile != null))
        {
            ImageLoader.getImageLoader(getContext()).load(promotedFile).
                    transform(new RoundedTransformation(imageMargin, 0, true))
                    .resize(promotedParams.width, promotedParams.height)
                    .centerInside().into(promotedView);
        }
    }


    /**
     * Sets the type of the panel the card is located in. This will also take into account the border radius
     * and the size of the margin
     *
     * @param type The panel type
     */
    public void setPanelType(PANEL_TYPE type)
    {
        this.panelType = type;
        setContentPadding(0, 0, 0, 0);
        setRadius(DensityUtils.dpToPx(getContext(), 6));
        setCardElevation(DensityUtils.dpToPx(getContext(), 4));

        // The base margin is 3 dp. TOP leaves the top margin at zero, and RIGHT doubles the left
        // margin; at density 2 that is 6 px, or 12 px on the RIGHT card's left side.
        int margin = DensityUtils.dpToPx(getContext(), 3);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (panelType)
        {
            case LEFT:
                params.leftMargin = margin;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                break;
            case TOP:
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                break;
            case RIGHT:
                params.leftMargin = margin * 2;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                break;
            case BOTTOM:
                params.leftMargin = margin;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                break;
        }
        setLayoutParams(params);
    }


    /**
     * Sets the data into the panel
     *
     * @param data The data to set
     */
    public void setData(FeedItem data)
    {
        // With null data, the card ends up white with empty images, an empty title and no badge.
        applyBackground(data);

        loadImage(data);

        loadIcon(data);

        bindTitle(data);

        setPromotedIndication(data);
    }

}
