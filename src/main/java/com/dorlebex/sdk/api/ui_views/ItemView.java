/*
 * Lays out a card's children in a RelativeLayout over one rounded GradientDrawable. The main
 * picture is pinned to the top, the name is placed below it by id, and a 32dp square icon is
 * anchored to the picture's bottom right. The getters return null until initialize has run. The
 * ground colour and the corner radius are then changed on that shared drawable.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * A feed item's card: the main picture on top, the name below it and the icon at the bottom right.
 * initialize() builds the views; the adapters size and fill them.
 */
public class ItemView extends RelativeLayout {

    private ImageView mainThumbView;
    private ImageView secondaryThumbView;
    private TextView nameTextView;
    /**
     * A single drawable for the card's ground; setItemBgColor and bindMainThumb change it in
     * place.
     */
    private final GradientDrawable background = new GradientDrawable();

    public ItemView(Context context) {
        super(context);
    }

    public void initialize() {
        // A 4dp default radius, which bindMainThumb later replaces with the radius it is given.
        background.setCornerRadius(DensityUtils.dpToPx(getContext(), 4));
        setBackground(background);

        mainThumbView = new ImageView(getContext());
        // The id lets the name and the icon be placed relative to the picture.
        mainThumbView.setId(DensityUtils.generateViewId());
        mainThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams mainLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLp.addRule(ALIGN_PARENT_TOP);
        addView(mainThumbView, mainLp);

        nameTextView = new TextView(getContext());
        nameTextView.setGravity(Gravity.CENTER_VERTICAL);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(getContext()));
        int padding = DensityUtils.dpToPx(getContext(), 4);
        nameTextView.setPadding(padding, padding, padding, padding);
        LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameLp.addRule(BELOW, mainThumbView.getId());
        addView(nameTextView, nameLp);

        secondaryThumbView = new ImageView(getContext());
        secondaryThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int icon = DensityUtils.dpToPx(getContext(), 32);
        LayoutParams iconLp = new LayoutParams(icon, icon);
        iconLp.addRule(ALIGN_PARENT_RIGHT);
        // Lines the icon's bottom up with the picture's bottom, so the icon sits over the
        // picture's lower right corner.
        iconLp.addRule(ALIGN_BOTTOM, mainThumbView.getId());
        addView(secondaryThumbView, iconLp);
        setClipChildren(false);
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public ImageView getMainThumbView() {
        return mainThumbView;
    }

    public ImageView getSecondaryThumbView() {
        return secondaryThumbView;
    }

    public void setItemBgColor(int color) {
        background.setColor(color);
    }

    /** Sizes the main picture to the one loaded for the item and names it for accessibility. */
    public void bindMainThumb(FeedItem item, int width, int height, int radius) {
        // Needs initialize to have run: the picture's layout params exist only once addView has
        // placed it. They are changed in place.
        mainThumbView.getLayoutParams().width = width;
        mainThumbView.getLayoutParams().height = height;
        mainThumbView.setContentDescription(item.getTitle());
        // The ground's radius now follows the value passed in; the adapter passes its card margin.
        background.setCornerRadius(radius);
    }

    /** The name's text size in sp: larger on tablets. */
    public static float getTextSize(Context context) {
        return ScreenUtils.isTablet(context) ? 18f : 14f;
    }
}
