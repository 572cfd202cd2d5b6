/*
 * Draws a square panel button whose look comes either from an asset file, loaded into the view as
 * an image, or, when that file is absent, from shapes painted in onDraw. The constructor stores
 * the panel type, button type and listener, then runs one fixed setup chain: pick the asset file,
 * compute the pixel size, prepare the paint, build the rects from that size and attach the click
 * listener. The size and animation type are read from the preference store only when the asset
 * exists; otherwise defaults are used. The panel type, color, side and lock flag can be changed
 * later through setters. A click is handled by PanelButtonClickListener, which reads the listener,
 * panel type and animation type fields directly.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.picasso_related.ImageLoader;

import java.io.File;

class PanelButton extends ImageView {

  /**
   * Tag for the warning logged when the stored size values cannot be parsed.
   */
  private final String logTag = PanelButton.class.getSimpleName();

  /** Paint */
  private Paint paint;

  /** Color of panel */
  private int color;

  /** Width and height of this view */
  private int width, height;

  /** Panel rects */
  private RectF panelRect, frameRect, handleRect, lockRect, leftRect, rightRect;

  /** Flag to indicate if panel is locked */
  private boolean locked;

  /** Tracks side */
  private PanelSide side = PanelSide.LEFT;

  /** Panel type, used for animating */
  PANEL_TYPE panelType;

  /** Panel button type (Such as open, close, etc..) */
  private PanelButtonType buttonType;

  /** Listener to panel actions */
  PanelActionListener listener;

  /** File resource for this button */
  private File assetFile;

  /** Type of animation */
  int animationType;

  /**
   * Setup runs inside the constructor and switches on both the button type and the panel type, so
   * a null for either throws from those switch statements.
   */
  public PanelButton(
      Context context,
      PANEL_TYPE panelType,
      PanelButtonType buttonType,
      PanelActionListener listener) {
    super(context);
    this.panelType = panelType;
    this.buttonType = buttonType;
    this.listener = listener;
    // FIT_XY stretches a loaded asset image to fill the whole measured size, whatever its own
    // aspect ratio.
    setScaleType(ImageView.ScaleType.FIT_XY);
    initialize();
  }

  /** Initializing all the necessary resources */
  private void initialize() {
    // The order matters: loadSize checks the asset file chosen here, and initRects scales every
    // rect by the width and height that loadSize sets, so running initRects earlier would build
    // every rect at zero size.
    loadAsset();
    loadSize();
    initPaint();
    initRects();
    bindClick();
  }

  /** Loading all the needed assets for panel */
  private void loadAsset() {
    // HANDLE_OPEN and HANDLE_CLOSE share one asset; any type without a case leaves assetFile null,
    // which sends onDraw down the painted path.
    switch (buttonType) {
      case HANDLE_OPEN:
        assetFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PANEL_BUTTON_HANDLE);
        break;

      case HANDLE_CLOSE:
        assetFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PANEL_BUTTON_HANDLE);
        break;

      case EXIT:
        assetFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PANEL_BUTTON_EXIT);
        break;

      case ABOUT_DORLEBEX:
        assetFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PANEL_BUTTON_ABOUT_DORLEBEX);
        break;

      case PARENTAL_LOCK:
        assetFile = AssetsHandler.getAssetFile(getContext(), AssetsHandler.AssetType.PANEL_BUTTON_PARENTAL_LOCK);
        break;
    }
  }

  /** Initializing Paint * */
  private void initPaint() {
    // Default fill for the panel background; setColor replaces it, and onDraw reapplies it before
    // each shape that uses it.
    color = Color.parseColor("#ffffff");
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setColor(color);
    setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
  }

  /** Initializing Rects * */
  private void initRects() {
    // All rect coordinates are fractions of the current width and height, so they follow the
    // density-scaled size; for example at a width of 284 pixels handleRect spans from about 74 to
    // 208 horizontally.
    handleRect =
        new RectF(0.26056337f * width, 0.4084507f * height,
            0.73239434f * width, 0.7605634f * height);

    lockRect =
        new RectF(0.47887325f * width, 0.5492958f * height,
            0.52112675f * width, 0.6830986f * height);

    // panelRect fills the half of the view on the panel's side, so under the rounded frame that
    // half keeps square corners; the halving is integer division, so a width of 284 gives 142 and
    // a width of 195 gives 97.
    switch (panelType) {
      case LEFT:
        panelRect = new RectF(0, 0, width / 2, height);
        break;

      case TOP:
        panelRect = new RectF(0, 0, width, height / 2);
        break;

      case RIGHT:
        panelRect = new RectF(width / 2, 0, width, height);
        break;

      case BOTTOM:
        panelRect = new RectF(0, height / 2, width, height);
        // Only BOTTOM creates leftRect and rightRect; for the other types they keep whatever they
        // held before, null on the first build, and onDraw checks both for null before using them.
        leftRect = new RectF(0, height, width / 2, 0);
        rightRect = new RectF(width / 2, height, width, 0);
        break;
    }

    frameRect = new RectF(0, 0, width, height);
  }

  /** Initializing Width and Height */
  private void loadSize() {

    float screenDensity = ScreenUtils.getScreenDensity(getContext());

    // Defaults used when no asset file exists or when parsing fails; like the stored values, they
    // are scaled by the screen density at the end of this method.
    width = 130;
    height = 130;
    animationType = 1;
    if (assetFile != null && assetFile.exists()) {

      String widthStr, heightStr, animationStr;

      widthStr =
          PreferenceStore.getString(getContext(), "PANEL_BUTTON_WIDTH", "142", 0);
      heightStr =
          PreferenceStore.getString(getContext(), "PANEL_BUTTON_HEIGHT", "142", 0);
      animationStr =
          PreferenceStore.getString(getContext(), "PANEL_BUTTON_ANIMATION", "1", 0);

      // The three values are parsed in order, so a failure keeps every value parsed before it; for
      // example a valid width with an unparsable height leaves the height at 130 and the animation
      // type at 1.
      try {
        width = Integer.parseInt(widthStr);
        height = Integer.parseInt(heightStr);
        animationType = Integer.parseInt(animationStr);

      } catch (Exception e) {
        Logger.warn(logTag,
            "Error when trying to init image parameters: " + e.getMessage());
      }
    }

    // Scale the size by the screen density
    width *= screenDensity;
    // Each compound assignment multiplies in float and truncates back to int, so 142 at density
    // 1.5 gives 213 and the default 130 at 1.5 gives 195.
    height *= screenDensity;
  }

  /** Binding to click events */
  private void bindClick() {
    // The listener keeps this view so a click can read its listener, panel type and animation
    // type.
    setOnClickListener(new PanelButtonClickListener(this));
  }

  private void loadImage() {
    // Loads only while no drawable is set, so later onDraw calls after the image arrives start no
    // new loads.
    if (assetFile != null && assetFile.exists() && getDrawable() == null) {
      ImageLoader.getImageLoader(getContext()).load(assetFile).into(this);
    }
  }

  /** Set color for drawer */
  public void setColor(final int color) {
    this.color = color;
    invalidate();
  }

  /** Set panel type, used for animation manipulations */
  public void setPanelType(PANEL_TYPE panelType) {
    // Rebuilds every rect because panelRect depends on the panel type.
    this.panelType = panelType;
    initRects();
    invalidate();
  }

  /** Set side, used for animation manipulations */
  public void setSide(final PanelSide side) {
    // No invalidate here, so the new side shows only on the next redraw.
    this.side = side;
  }

  /** Set locked flag */
  public void setLocked(final boolean locked) {
    this.locked = locked;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // With no usable asset file the button is painted from shapes; later shapes paint over earlier
    // ones, and parts redrawn in the panel color act as cut-outs.
    if (assetFile == null || !assetFile.exists()) {

      float centerX = 0.5f * width;
      float centerY = 0.5f * height;

      paint.setColor(color);
      // Corner radius of the frame; at a width of 284 it is about 100 pixels.
      float corner = 0.35211268f * width;
      canvas.drawRect(panelRect, paint);

      // Reverse rects positions
      if (leftRect != null && rightRect != null) {
        // For BOTTOM the side picks which half-width rect is filled in addition to panelRect:
        // RIGHT fills leftRect, LEFT fills rightRect.
        switch (side) {
          case RIGHT:
            canvas.drawRect(leftRect, paint);
            break;

          case LEFT:
            canvas.drawRect(rightRect, paint);
            break;
        }
      }

      canvas.drawRoundRect(frameRect, corner, corner, paint);

      switch (buttonType) {

        // A vertical bar through the center, then the same bar rotated 90 degrees about the
        // center, forming a plus; save and restore keep the rotation from reaching later drawing.
        case HANDLE_OPEN:
          paint.setColor(Color.parseColor("#39b0c5"));
          float left, top, right, bottom;
          left = 0.43661973f * width;
          top = 0.1971831f * height;
          right = 0.5633803f * width;
          bottom = 0.8028169f * height;
          canvas.drawRect(left, top, right, bottom, paint);
          canvas.save();
          canvas.rotate(90, centerX, centerY);
          canvas.drawRect(left, top, right, bottom, paint);
          canvas.restore();
          break;

        // The same bar drawn at +45 and -45 degrees about the center, forming an X.
        case HANDLE_CLOSE:

          paint.setColor(Color.parseColor("#39b0c5"));
          left = 0.43661973f * width;
          top = 0.1971831f * height;
          right = 0.5633803f * width;
          bottom = 0.8028169f * height;
          canvas.save();
          canvas.rotate(45, centerX, centerY);
          canvas.drawRect(left, top, right, bottom, paint);
          canvas.restore();
          canvas.save();
          canvas.rotate(-45, centerX, centerY);
          canvas.drawRect(left, top, right, bottom, paint);
          canvas.restore();

          break;

        // Five colored circles, then a circle in the panel color at the center that covers their
        // inner parts.
        case ABOUT_DORLEBEX:
          paint.setColor(Color.parseColor("#d90000"));
          float radius = 0.15845071f * width;
          canvas.drawCircle(0.29929578f * width, 0.5809859f * height, radius, paint);

          paint.setColor(Color.parseColor("#4aaed3"));
          radius = 0.15845071f * width;
          canvas.drawCircle(0.7007042f * width, 0.5809859f * height, radius, paint);

          paint.setColor(Color.parseColor("#f7da32"));
          radius = 0.17605634f * width;
          canvas.drawCircle(0.50352114f * width, 0.32042253f * height, radius, paint);

          paint.setColor(Color.parseColor("#f79e3d"));
          radius = 0.15845071f * width;
          canvas.drawCircle(0.30633804f * width, 0.41197184f * height, radius, paint);

          paint.setColor(Color.parseColor("#a7d125"));
          radius = 0.15845071f * width;
          canvas.drawCircle(0.693662f * width, 0.41197184f * height, radius, paint);

          paint.setColor(color);
          radius = 0.17605634f * width;
          canvas.drawCircle(width * 0.5f, 0.52112675f * height, radius, paint);
          break;

        case PARENTAL_LOCK:

          // The locked form draws a full ring: an outer circle in one color with a smaller
          // concentric circle in the panel color on top.
          if (locked) {
            paint.setColor(Color.parseColor("#39b0c5"));
            radius = 0.20422535f * width;
            canvas.drawCircle(width * 0.5f, height * 0.35915494f, radius, paint);
            paint.setColor(color);
            radius = 0.11971831f * width;
            canvas.drawCircle(width * 0.5f, height * 0.35915494f, radius, paint);
          } else {
            // The unlocked form draws the same outer circle, then a rect in the panel color
            // rotated -45 degrees about a point right of center, which erases part of the circle
            // on that side before the inner circle is drawn.
            paint.setColor(Color.parseColor("#fe9400"));
            radius = 0.20422535f * width;
            canvas.drawCircle(width * 0.5f, height * 0.35915494f, radius, paint);
            float px, py;
            px = 0.69014084f * width;
            py = 0.3697183f * height;
            canvas.save();
            canvas.rotate(-45, px, py);
            left = 0.5070422f * width;
            top = 0.2535211f * height;
            right = 0.87323946f * width;
            bottom = 0.48591548f * height;
            paint.setColor(color);
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.restore();
            paint.setColor(color);
            radius = 0.11971831f * width;
            canvas.drawCircle(width * 0.5f, height * 0.35915494f, radius, paint);
          }

          // Shared by both forms: a rounded body over the lower part, then a slot from lockRect
          // and a small circle at the slot's top edge, both in the panel color.
          paint.setColor(Color.parseColor("#39b0c5"));
          corner = 0.07042254f * width;
          canvas.drawRoundRect(handleRect, corner, corner, paint);

          paint.setColor(color);
          canvas.drawRect(lockRect, paint);

          radius = 0.056338027f * width;
          canvas.drawCircle(width * 0.5f, 0.5492958f * height, radius, paint);
          break;
      }
    } else {
      // When the asset file exists the painted shapes are skipped and the file image is loaded
      // instead.
      loadImage();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's measure specs and always reports the density-scaled size from loadSize.
    setMeasuredDimension(width, height);
  }

  /**
   * Callbacks for panel actions; PanelButtonClickListener calls onOpen on every click.
   */
  public interface PanelActionListener {

    /** Open was performed */
    void onOpen();

    /** Close was performed */
    void onClose();
  }

  /** Side of the panel, selects which corner rect is drawn */
  public enum PanelSide {
    LEFT, RIGHT
  }
}
