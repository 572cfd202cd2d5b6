/*
 * Draws a floor map as a picture, overlays a separately rendered highlight for the selected store,
 * and draws store name labels once the zoom scale passes a threshold. bindMap attaches the retail
 * and floor maps, pushes any already chosen hall and store fill colors into the map's SVG
 * elements, renders the picture and requests a layout sized to the map. Color setters edit fill
 * attributes and re-render, while selection recolors one touched element and renders it alone. A
 * store only counts when its retail map id equals the bound retail map's id.
 */
package in.ubee.resources.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import in.ubee.models.FloorMap;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.private_.ColorHelper;
import in.ubee.private_.MapDrawable;
import in.ubee.private_.MapElement;
import in.ubee.private_.MapPlacement;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SvgElement;

import java.util.List;

public class MapImageView extends View implements MapElement, MapPlacement, ScaleListener {

   /**
    * Rendering of the whole floor, rebuilt by refreshMap; stays null until a floor map is bound.
    */
   private PictureDrawable mapPicture;
   /**
    * Rendering of only the highlighted element, drawn over mapPicture in onDraw.
    */
   private PictureDrawable selectedPicture;

   /**
    * Last factor given to setScale; onDraw needs more than 0.55 for labels, and labels squeezed
    * below 16 need at least 1.1.
    */
   private float scale;
   private final Matrix matrix = new Matrix();
   private final Paint textPaint = new Paint();

   private FloorMap mapModel;

   private RetailMap retailMap;
   private List<Store> stores;
   private Store selectedStore;

   /**
    * Hall and store colors stay null until set, and while null the SVG fills are left untouched.
    */
   private String hallColor;
   private String storesColor;
   private String highlightColor = "#E59933";

   public MapImageView(Context context) {
      super(context);
      textPaint.setColor(Color.DKGRAY);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setAntiAlias(true);
   }

   public void bindMap(RetailMap retailMap, FloorMap mapModel) {
      this.retailMap = retailMap;

      this.mapModel = mapModel;

      if (storesColor != null) {
         applyStoresColor();
      }

      if (hallColor != null) {
         applyHallColor();
      }

      // The picture is rendered with removeUrls only when both colors have been chosen.
      boolean allColors = hallColor != null && storesColor != null;

      refreshMap(allColors);

      // Lets onMeasure pick up the new map's width and height.
      requestLayout();
   }

   public void setStores(List<Store> stores) {
      this.stores = stores;
   }

   public float getScale() {
      return scale;
   }

   @Override
   public boolean setScale(float scale) {
      // The matrix is rebuilt only when the factor changes, and every call returns false.
      if (this.scale != scale) {
         this.scale = scale;
         matrix.reset();
         matrix.setScale(scale, scale);
      }
      return false;
   }

   public void setTextColor(int color) {
      textPaint.setColor(color);
   }

   public void setHighlightColor(int color) {
      highlightColor = ColorHelper.toHexColor(color);
   }

   public void setStoresColor(int color) {
      String newHallColor = ColorHelper.toHexColor(color);

      // Comparing hex strings skips a re-render when the same color is set again; the first call
      // always applies because the field starts null.
      if (!newHallColor.equals(storesColor)) {
         storesColor = newHallColor;
         applyStoresColor();
         refreshMap(true);
      }

   }

   private void applyStoresColor() {
      if (mapModel != null) {
         for (SvgElement element : mapModel.getStores()) {
            element.setAttribute("fill", storesColor);
         }
      }
   }

   public void setHallColor(int color) {

      String newHallColor = ColorHelper.toHexColor(color);

      if (!newHallColor.equals(hallColor)) {
         hallColor = newHallColor;
         applyHallColor();
         refreshMap(true);
      }
   }

   private void applyHallColor() {
      if (mapModel != null) {
         mapModel.getHall().setAttribute("fill", hallColor);
      }
   }

   private void refreshMap(boolean removeUrls) {
      if (mapModel == null) {
         return;
      }
      mapPicture = mapModel.getPictureDrawable(removeUrls);
      invalidate();
   }


   public void selectAt(PointF mapPointer) {
      selectStoreAt(mapPointer);
   }

   /**
    * Finds the SVG element under the point and the store with that element's id on the bound
    * retail map. Touching the store already selected returns without a redraw, touching an element
    * with no matching store clears the selection, and touching no element resets it.
    */
   private void selectStoreAt(PointF mapPointer) {
      SvgElement element = mapModel.getElementAt(mapPointer);

      if (element != null && stores != null && retailMap != null) {
         String selectedSvgId = element.getId();

         // the touched store is already the selected one
         if (selectedStore != null && selectedStore.getRetailMapId().equals(retailMap.getId()) && selectedStore.getSvgId().equals(selectedSvgId)) {
            return;
         }

         Store newSelectedStore = null;
         for (Store s : stores) {
            if (s.getSvgId().equals(selectedSvgId) && s.getRetailMapId().equals(retailMap.getId())) {
               newSelectedStore = s;
               break;
            }
         }

         // Dropping the old selection first keeps its picture from lingering when the new element
         // matches no store.
         clearSelection();

         if (newSelectedStore == null) {
            invalidate();
            return;
         }
         selectedStore = newSelectedStore;
         // The highlight color is written into the element itself, then only that element is
         // rendered as the overlay.
         element.setAttribute("fill", highlightColor);
         selectedPicture = mapModel.renderElement(element.getId());
      } else {
         resetSelectionState();
      }
      invalidate();
   }

   public void clearSelection() {
      resetSelectionState();
   }

   private void resetSelectionState() {
      selectedStore = null;
      selectedPicture = null;
   }

   public void detachMap() {
      mapModel = null;
   }

   public MapDrawable getMapDrawable() {
      return mapModel;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      if (mapPicture != null) {
         canvas.drawPicture(mapPicture.getPicture());
      }

      // bindMap does not clear the selection, so this keeps a store selected on another retail map
      // from being drawn.
      if (selectedPicture != null && selectedStore != null && selectedStore.getRetailMapId().equals(retailMap.getId())) {
         canvas.drawPicture(selectedPicture.getPicture());
      }

      if (scale > 0.55f) {
         drawStoreLabels(canvas);
      }
   }

   /**
    * Parent limits and display density are fetched lazily, once per draw, and only if some store
    * has a name on the bound retail map.
    */
   private void drawStoreLabels(Canvas canvas) {
      if (stores != null && retailMap != null) {
         float limits[] = null;
         float density = 1;
         for (Store store : stores) {
            if (!Preconditions.isStringEmpty(store.getName()) && !Preconditions.isStringEmpty(store.getRetailMapId()) && store.getRetailMapId().equals(retailMap.getId())) {

               if (limits == null) {
                  limits = getParentLimits();
                  Resources resources = getContext().getResources();
                  DisplayMetrics metrics = resources.getDisplayMetrics();
                  density = metrics.density;
               }

               // Only labels whose anchor point lies inside the parent's area, padded by 100
               // pixels, are drawn.
               if (isStoreVisible(store, limits[0], limits[1], limits[2], limits[3])) {
                  drawStoreLabel(canvas, store, density);
               }
            }
         }
      }
   }

   /**
    * Starts at the text rect height capped at 48, with tolerances of 20% of the width and 10% of
    * the height. For a 200 by 30 rect the size is 30, xTol 40 and yTol 3; if the text measures 250
    * by 22, it does not fit, so x gives 30*160/250 = 19.2 and y gives 30*27/22 ≈ 36.8, and 19.2 is
    * used.
    */
   private void drawStoreLabel(Canvas canvas, Store store, float density) {

      String name = store.getName();
      Rect bounds = new Rect();

      float maxFonSize = 48;

      float finalFontSize = Math.min(store.getTextRectHeight(), maxFonSize);

      textPaint.setTextSize(finalFontSize);
      textPaint.getTextBounds(name, 0, name.length(), bounds);

      float xTolBefore = store.getTextRectWidth() * 0.2f;
      float yTolBefore = store.getTextRectHeight() * 0.1f;

      float xTol = xTolBefore;
      float yTol = yTolBefore;

      if (!fitsRect(bounds, store.getTextRectWidth(), store.getTextRectHeight(), xTol, yTol)) {

         float textWidth = bounds.right - bounds.left;
         float textHeight = bounds.bottom - bounds.top;

         float adjustXScale = textPaint.getTextSize() * (store.getTextRectWidth() - xTol) / textWidth;
         float adjustYScale = textPaint.getTextSize() * (store.getTextRectHeight() - yTol) / textHeight;

         finalFontSize = Math.min(adjustXScale, adjustYScale);

         // Under 16 the label is skipped when zoomed out below 1.1, or else drawn at 16 and
         // truncated.
         if (finalFontSize < 16) {

            if (scale < 1.1f) {
               return;
            }

            finalFontSize = 16;

            textPaint.setTextSize(finalFontSize);
            textPaint.getTextBounds(name, 0, name.length(), bounds);

            textWidth = bounds.right - bounds.left;
            textHeight = bounds.bottom - bounds.top;

            // truncate the name so that it fits the text rect, ending with an ellipsis
            int toWidth = (int) (name.length() * store.getTextRectWidth() / textWidth);
            int toHeight = (int) (name.length() * store.getTextRectHeight() / textHeight);
            int finalLength = Math.min(name.length(), toWidth);
            finalLength = Math.min(finalLength, toHeight);
            // Example: a 20 character name 200 wide at size 16 in a rect 100 wide gives toWidth
            // 10, so 8 characters plus the ellipsis remain; max with 2 keeps the length from going
            // negative.
            finalLength = Math.max(finalLength, 2) - 2;
            name = name.substring(0, finalLength) + "…";
         } else {
            textPaint.setTextSize(finalFontSize);
         }
      }

      // Saving and restoring the canvas keeps each label's rotation from carrying over to the next
      // label.
      canvas.save();
      textPaint.getTextBounds(name, 0, name.length(), bounds);

      float height = bounds.bottom - bounds.top;

      // The angle is stored in radians and rotated about the anchor. Centered alignment and the
      // half-height shift center the text on that point.
      canvas.rotate((float) (store.getTextRectAngle() * 180 / Math.PI), store.getTextRectX(), store.getTextRectY());
      canvas.drawText(name, store.getTextRectX(), store.getTextRectY() + height / 2, textPaint);

      canvas.restore();
   }

   @SuppressLint("NewApi")
   private float[] getParentLimits() {
      Matrix inverse = new Matrix(this.getMatrix());
      inverse.invert(inverse);

      View parent = (View) getParent();

      float[] parentMin = new float[] { -100, -100 };
      float[] parentMax = new float[] { parent.getWidth() + 100, parent.getHeight() + 100 };

      inverse.mapPoints(parentMin);
      inverse.mapPoints(parentMax);

      return new float[] { parentMin[0], parentMin[1], parentMax[0], parentMax[1] };

   }

   /**
    * Looks the point up through findAreaName rather than the element lookup, and leaves the
    * selection as it is; returns null without a map, a store list or a match.
    */
   public Store findStoreAt(PointF point) {

      if (mapModel != null && stores != null) {
         String svgName = mapModel.findAreaName(point);
         if (svgName != null) {
            for (Store store : stores) {
               if (store.getRetailMapId().equals(retailMap.getId()) && svgName.equals(store.getSvgId())) {
                  return store;
               }
            }
         }
      }
      return null;
   }

   private boolean fitsRect(Rect r, float rectWidth, float rectHeight, float xTol, float yTol) {
      // The text's width plus xTol and height plus yTol must each fit within the rect.
      return r.right - r.left + xTol <= rectWidth && r.bottom - r.top + yTol <= rectHeight;
   }

   private boolean isStoreVisible(Store store, float xMin, float yMin, float xMax, float yMax) {
      float x = store.getTextRectX();
      float y = store.getTextRectY();
      // Strict comparisons leave out anchors lying exactly on the limits.
      return x > xMin && x < xMax && y > yMin && y < yMax;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // With a map bound, the measured size is the map's width and height cut to int, and the
      // parent's specs are ignored.
      if (mapModel != null) {
         setMeasuredDimension((int) mapModel.getWidth(), (int) mapModel.getHeight());
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }

   /**
    * Floor size and translation come from the map, and are 0 while none is bound.
    */
   @Override
   public float getRealWidth() {
      return mapModel != null ? mapModel.getFloorWidth() : 0;
   }

   @Override
   public float getRealHeight() {
      return mapModel != null ? mapModel.getFloorHeight() : 0;
   }

   @Override
   public float getRealX() {
      return mapModel != null ? mapModel.getTranslationX() : 0;
   }

   @Override
   public float getRealY() {
      return mapModel != null ? mapModel.getTranslationY() : 0;
   }

   /**
    * The map layer is draggable, zoomable and visible, is not anchored, and has zero map position
    * and offset.
    */
   @Override
   public boolean isDraggable() {
      return true;
   }

   @Override
   public boolean isZoomable() {
      return true;
   }

   @Override
   public boolean isVisible() {
      return true;
   }

   @Override
   public boolean isAnchored() {
      return false;
   }

   @Override
   public float getXOnMap() {
      return 0;
   }

   @Override
   public float getYOnMap() {
      return 0;
   }

   @Override
   public float getXOffset() {
      return 0;
   }

   @Override
   public float getYOffset() {
      return 0;
   }
}
