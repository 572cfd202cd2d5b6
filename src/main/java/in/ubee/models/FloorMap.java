/*
 * Loads an SVG floor plan, checks that it carries the attributes a map needs, and answers
 * questions about its size, the floor's placement and which area contains a point. The stream
 * constructor parses the XML into an SvgElement tree, finds the floor element with FLOOR_PATTERN,
 * validates it, builds a Shape for area lookup and renders the whole document into a cached
 * PictureDrawable. The size and translation getters parse attributes lazily and cache the result,
 * treating 0 as not yet read. Area queries go through the Shape, and element lookups search the
 * floor element by id.
 */
package in.ubee.models;

import android.graphics.PointF;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import in.ubee.api.exception.MapInvalidImageException;
import in.ubee.private_.DebugMode;
import in.ubee.private_.IoUtils;
import in.ubee.private_.MapDrawable;
import in.ubee.private_.PositioningException;
import in.ubee.private_.Shape;
import in.ubee.private_.SvgConverter;
import in.ubee.private_.SvgElement;
import in.ubee.private_.XmlNodeParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class FloorMap implements MapDrawable {

    // -----------------------------------
    // Constants
    // -----------------------------------

    private static final Pattern FLOOR_PATTERN = Pattern.compile("floor\\.\\d+");
    private static final Pattern HALL_PATTERN = Pattern.compile("hall");
    /**
     * The store and hall patterns are both handed to the Shape in findAreaName.
     */
    private static final Pattern STORE_PATTERN = Pattern.compile("store.*");

    // -----------------------------------
    // Variables
    // -----------------------------------

    private SvgElement document;

    /**
     * The element matched by FLOOR_PATTERN; after the stream constructor, validate guarantees it
     * is non-null.
     */
    private SvgElement floorElement;

    /**
     * Built from floorElement; it answers which named area contains a given point.
     */
    private Shape areaFinder;

    /**
     * The last drawable rendered from the whole document, reused by getPictureDrawable(false).
     */
    private PictureDrawable picture;

    /**
     * Parsed lazily from the root's width attribute; 0 means it has not been read yet, and height
     * below works the same way.
     */
    private float width;

    private float height;

    private float translationX;

    private float translationY;

    /**
     * Parsed lazily from the floor element's m_w attribute; m_h, m_x and m_y fill the next three
     * fields the same way.
     */
    private float floorWidth;

    private float floorHeight;

    // -----------------------------------
    // Constructors
    // -----------------------------------

    public FloorMap() {

    }

    public FloorMap(byte[] bytes) throws MapInvalidImageException {

        // The bytes are wrapped in a stream and parsed exactly as the stream constructor does.
        this(IoUtils.toInputStream(bytes));
    }

    public FloorMap(InputStream stream) throws MapInvalidImageException {

        try {

            // Reset to 0 so that the lazy floor getters read m_w and m_h from this document.
            floorWidth = 0;
            floorHeight = 0;

            document = XmlNodeParser.parse(stream);
            // The floor element has to be looked up before validate, which rejects a document
            // without one.
            floorElement = document.findByPattern(FLOOR_PATTERN);

            validate();

            // Runs after validate, so Shape parsing only sees a document with a floor element.
            areaFinder = Shape.parse(floorElement);

            // Rendering up front fills the picture cache; an IOException while rendering is only
            // logged and does not become a MapInvalidImageException.
            getPictureDrawable(true);

        } catch (XmlPullParserException | IOException exception) {

            // Parse and read failures become MapInvalidImageException, with the cause attached.
            throw new MapInvalidImageException("The InputStream could not be parsed into a MapSvgObject", exception);

        }
    }

    // -----------------------------------
    // Public Methods
    // -----------------------------------

    public PictureDrawable getPictureDrawable(boolean fromOriginalDocument) {

        // true forces a fresh render even when a picture is cached; false reuses the cache unless
        // nothing has been rendered yet.
        if (fromOriginalDocument || picture == null) {

            try {

                picture = new SvgConverter().load(document.toInputStream()).parse().toPictureDrawable();
                return picture;

            } catch (IOException exception) {

                // On failure the previously cached picture is returned, which is null if no render
                // has ever succeeded.
                if (DebugMode.isActive()) {

                    Log.e("MapSvgObjectManager", "Error to generate SVG image: " + exception.getMessage());
                }
            }
        }

        return picture;
    }

    /**
     * Check if the image contains mandatory attributes.
     */
    private void validate() throws MapInvalidImageException {

        // The checks run in this order and the first missing item throws: the root needs width and
        // height, and the floor element needs m_x, m_y, m_w and m_h.
        boolean valid = floorElement != null;

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the floor attribute");
        }

        valid = document.getAttributes().containsKey("width");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the width attribute");
        }

        valid = document.getAttributes().containsKey("height");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the height attribute");
        }

        valid = floorElement.getAttributes().containsKey("m_x");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the floor translation X attribute");
        }

        valid = floorElement.getAttributes().containsKey("m_y");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the floor translation Y attribute");
        }

        valid = floorElement.getAttributes().containsKey("m_w");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the floor width attribute");
        }

        valid = floorElement.getAttributes().containsKey("m_h");

        if (!valid) {

            throw new MapInvalidImageException("The image does not have the floor height attribute");
        }
    }

    public float getWidth() {

        // A value of 0 counts as unread, so a real 0 is parsed again on every call.
        if (width == 0 && document.getAttributes().containsKey("width")) {

            String value = (String) document.getAttributes().get("width");
            // The last two characters are dropped as a unit suffix: "1024px" becomes "1024" and
            // then 1024.0.
            width = Float.valueOf(value.substring(0, value.length() - 2));
        }

        return width;
    }

    public float getHeight() {

        if (height == 0 && document.getAttributes().containsKey("height")) {

            String value = (String) document.getAttributes().get("height");
            height = Float.valueOf(value.substring(0, value.length() - 2));
        }

        return height;
    }

    public float getFloorWidth() {

        if (floorWidth == 0) {

            // Finds the floor element again if it is unset. Unlike getWidth, no suffix is stripped
            // here, so m_w must be a plain number for Float.valueOf.
            if (floorElement == null) floorElement = document.findByPattern(FLOOR_PATTERN);

            if (floorElement != null && floorElement.getAttributes().containsKey("m_w")) {

                floorWidth = Float.valueOf((String) floorElement.getAttributes().get("m_w"));
            }
        }

        return floorWidth;
    }

    public float getFloorHeight() {

        if (floorHeight == 0) {

            if (floorElement == null) floorElement = document.findByPattern(FLOOR_PATTERN);

            if (floorElement != null && floorElement.getAttributes().containsKey("m_h")) {

                floorHeight = Float.valueOf((String) floorElement.getAttributes().get("m_h"));
            }
        }

        return floorHeight;
    }

    public float getTranslationX() {

        if (translationX == 0) {

            if (floorElement == null) floorElement = document.findByPattern(FLOOR_PATTERN);

            // Same lazy read for m_x, with 0 again counting as unread, so a real 0 translation is
            // looked up on every call.
            if (floorElement != null && floorElement.getAttributes().containsKey("m_x")) {

                translationX = Float.valueOf((String) floorElement.getAttributes().get("m_x"));
            }
        }

        return translationX;
    }

    public float getTranslationY() {

        if (translationY == 0) {

            if (floorElement == null) floorElement = document.findByPattern(FLOOR_PATTERN);

            if (floorElement != null && floorElement.getAttributes().containsKey("m_y")) {

                translationY = Float.valueOf((String) floorElement.getAttributes().get("m_y"));
            }
        }

        return translationY;
    }

    public String findAreaName(PointF location) {

        // Passes both the store and hall patterns to the Shape, which returns the name of the area
        // found at the point.
        return areaFinder.findElement(location, STORE_PATTERN, HALL_PATTERN);
    }

    public List<SvgElement> getStores() {

        // Returns the children of the element with id "stores" inside the floor element.
        return floorElement.findById("stores").getChildren();
    }

    public SvgElement getHall() {

        return getElement("hall");
    }

    public SvgElement getElement(String tag) {

        return floorElement.findById(tag);
    }

    public SvgElement getElementAt(PointF location) {

        // The name returned for the point is looked up as an id under the floor element.
        return getElement(findAreaName(location));
    }

    public SvgElement getDocument() {

        return document;
    }

    public PictureDrawable renderElement(final String id) {

        try {

            // Renders only the element with this id, through document.toInputStream(id), as a
            // separate drawable that is not cached.
            return new SvgConverter().load(document.toInputStream(id)).parse().toPictureDrawable();
        } catch (PositioningException | IOException exception) {

            // A failure prints a stack trace and yields null, so callers have to handle null.
            exception.printStackTrace();
            return null;
        }
    }

}
