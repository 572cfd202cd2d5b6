/*
 * Turns an SVG document into a recorded Picture. parse runs a SAX pass with an SvgHandler. The
 * handler keeps a stack of inherited Styles and a matching stack of canvas saves, one entry for
 * each open element, and draws each supported shape as the element opens. Shapes come from element
 * attributes or from parsePath, transforms come from parseTransform, and numbers and colours come
 * from numbers, length and parseColor. The handler records only from the first svg element, and
 * parse wraps the finished picture, that svg's frame and the union of drawn shape bounds into a
 * PictureHolder. The handler's picture is set once and never cleared, so a second document sent
 * through the same handler records nothing.
 */
package in.ubee.private_;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Draws the SVG subset of the floor maps (svg, g, rect, polygon, polyline, path, circle, ellipse,
 * line, with transform, fill, stroke and opacity, as attributes or style) into a Picture.
 */
public final class SvgPathParser {

    /**
     * Matches one decimal number with an optional sign, fraction and exponent, so numbers need no
     * spaces between them: "10-5" yields 10 and -5, "1.5.5" yields 1.5 and .5, and "2e-3" stays
     * one number.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    /**
     * Captures a transform name and the raw text inside its parentheses; find skips whatever lies
     * between calls, such as commas or spaces.
     */
    private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");

    private SvgPathParser() { }

    public static PictureHolder parse(InputSource source, SvgHandler handler) throws IOException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespaces off, a prefixed element such as svg:rect reaches startElement as its
            // qName, and startElement keeps only the part after the colon.
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            factory.newSAXParser().parse(source, handler);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("The SVG could not be parsed: " + e.getMessage(), e);
        }
        // The picture stays null unless an svg element was opened, whatever else the document
        // held.
        if (handler.picture == null) {
            throw new IOException("The document has no svg element");
        }
        // The frame is the svg's width and height, and the bounds are the union of every drawn
        // shape's box in recording coordinates.
        PictureHolder holder = new PictureHolder(handler.picture, handler.frame);
        holder.setBounds(handler.bounds);
        return holder;
    }

    /** Parses an SVG transform list (matrix, translate, scale, rotate, skewX, skewY). */
    public static Matrix parseTransform(String transform) {
        // Null, or text with no recognised call, gives the identity; a call with too few numbers,
        // such as translate(), adds an identity step.
        Matrix matrix = new Matrix();
        if (transform == null) {
            return matrix;
        }
        Matcher m = TRANSFORM.matcher(transform);
        while (m.find()) {
            float[] v = numbers(m.group(2));
            Matrix step = new Matrix();
            String kind = m.group(1);
            if (kind.equals("matrix") && v.length >= 6) {
                // SVG lists matrix(a b c d e f) by columns, while Matrix.setValues takes rows, so
                // a, c, e form the first row and b, d, f the second.
                step.setValues(new float[]{v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1});
            } else if (kind.equals("translate") && v.length >= 1) {
                // A single number translates along x only, with ty 0.
                step.setTranslate(v[0], v.length > 1 ? v[1] : 0);
            } else if (kind.equals("scale") && v.length >= 1) {
                // A single number scales both axes: scale(2) becomes scale(2, 2).
                step.setScale(v[0], v.length > 1 ? v[1] : v[0]);
            } else if (kind.equals("rotate") && v.length >= 1) {
                if (v.length >= 3) {
                    // rotate(angle cx cy) turns about that point; the angle is in degrees for both
                    // SVG and Matrix.
                    step.setRotate(v[0], v[1], v[2]);
                } else {
                    step.setRotate(v[0]);
                }
            } else if (kind.equals("skewX") && v.length >= 1) {
                // Skew angles are degrees: skewX(45) gives a shear factor of tan 45° = 1, so x
                // shifts by y.
                step.setSkew((float) Math.tan(Math.toRadians(v[0])), 0);
            } else if (kind.equals("skewY") && v.length >= 1) {
                step.setSkew(0, (float) Math.tan(Math.toRadians(v[0])));
            }
            // Transforms apply right to left: the last one in the list acts first on the points.
            matrix.preConcat(step);
        }
        return matrix;
    }

    /** Parses SVG path data (M, L, H, V, C, S, Q, T, A, Z, absolute and relative). */
    public static Path parsePath(String data) {
        Path path = new Path();
        if (data == null) {
            return path;
        }
        // Each token is a command letter or a number; commas, spaces and any other characters are
        // dropped.
        Matcher m = Pattern.compile("([MmLlHhVvCcSsQqTtAaZz])|" + NUMBER.pattern()).matcher(data);
        List<Object> tokens = new ArrayList<Object>();
        while (m.find()) {
            // Letters are stored as Character and numbers as Float, and the loop tells them apart
            // by type.
            tokens.add(m.group(1) != null ? (Object) m.group(1).charAt(0) : (Object) Float.parseFloat(m.group()));
        }
        // x, y is the current point, startX, startY is the subpath start that Z returns to, and
        // ctrlX, ctrlY is the last control point, which S and T reflect.
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        // cmd starts as M, so data that opens with a bare number is read as an absolute lineTo.
        char cmd = 'M', prev = ' ';
        int i = 0;
        while (i < tokens.size()) {
            // A number where a command is expected repeats the last command, except that further
            // pairs after M or m become L or l, and numbers after Z are skipped. Example: "m10 20
            // 5 5" gives moveTo(10, 20) then lineTo(15, 25).
            if (tokens.get(i) instanceof Character) {
                cmd = (Character) tokens.get(i++);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            } else if (cmd == 'Z' || cmd == 'z') {
                i++;
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the current point as it was before this segment moves it.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'Z':
                    path.close();
                    // Closing moves the current point back to the subpath start, so a relative
                    // command after Z starts from there.
                    x = startX;
                    y = startY;
                    break;
                case 'M':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    // The second control point is kept so that a following S can reflect it.
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    // After C or S, the first control point mirrors the previous second control
                    // point through the current point: previous control (8, 6) and current point
                    // (10, 10) give (12, 14). After any other command it is the current point
                    // itself.
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    // Quadratics use the same reflection; storing the result lets a chain of T
                    // commands keep reflecting.
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'A':
                    // Radii, rotation and flags are read past; the arc is drawn as its chord.
                    i += 5;
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                default:
                    i++;
            }
            // prev keeps the letter's case, and the smooth checks above accept both cases.
            prev = cmd;
            // num reads missing trailing numbers as 0 and the segment is still drawn; the loop
            // stops once the index has run past the tokens.
            if (i > tokens.size()) {
                break;
            }
        }
        return path;
    }

    /**
     * Returns 0 when the index is past the end or holds a command letter; the caller still moves
     * past that token.
     */
    private static float num(List<Object> tokens, int index) {
        Object token = index < tokens.size() ? tokens.get(index) : null;
        return token instanceof Float ? (Float) token : 0f;
    }

    /**
     * Returns every number in the text in order and ignores all other characters; null gives an
     * empty array. Example: "0 0 100,50" gives [0, 0, 100, 50].
     */
    static float[] numbers(String text) {
        if (text == null) {
            return new float[0];
        }
        Matcher m = NUMBER.matcher(text);
        List<Float> list = new ArrayList<Float>();
        while (m.find()) {
            list.add(Float.parseFloat(m.group()));
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /** Reads a length such as "120", "120px" or "12.5pt" as its number. */
    static float length(String value, float fallback) {
        // Units are not converted: "12.5pt" gives 12.5 and "50%" gives 50; text with no number
        // gives the fallback.
        float[] v = numbers(value);
        return v.length > 0 ? v[0] : fallback;
    }

    /** Parses "#rgb", "#rrggbb", "rgb(r,g,b)" or a colour name into 0xRRGGBB; null for none or unknown. */
    static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        // The value is trimmed and lower-cased first, so "#ABC", " Red " and "RGB(" match as well.
        String v = value.trim().toLowerCase(Locale.US);
        if (v.startsWith("#")) {
            String hex = v.substring(1);
            if (hex.length() == 3) {
                // The short form doubles each digit: "abc" becomes "aabbcc".
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            try {
                // The mask keeps only the low 24 bits; text that is not hex, or is too large for
                // an int, gives null.
                return Integer.parseInt(hex, 16) & 0xFFFFFF;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (v.startsWith("rgb(")) {
            float[] c = numbers(v);
            if (c.length >= 3) {
                // A % anywhere in the text scales all three channels from 0–100 to 0–255:
                // rgb(100%, 50%, 0%) gives 255, 127, 0.
                boolean percent = v.contains("%");
                int r = (int) (percent ? c[0] * 2.55f : c[0]), g = (int) (percent ? c[1] * 2.55f : c[1]), b = (int) (percent ? c[2] * 2.55f : c[2]);
                return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            }
            return null;
        }
        // Any other text is looked up by name in ColorTable.
        return ColorTable.getColor(v);
    }

    /** Builds the Picture while the SAX parser walks the document. */
    public static class SvgHandler extends DefaultHandler {

        /**
         * Set at the first svg element and never replaced, so later svg elements do not start a
         * new recording.
         */
        private Picture picture;
        /**
         * Non-null only while recording; every draw and save goes through it, so elements outside
         * the recorded svg draw nothing.
         */
        private Canvas canvas;
        /**
         * (0, 0, width, height) of the recorded svg.
         */
        private RectF frame;
        /**
         * Grows with each drawn shape, in recording coordinates after the viewBox and transforms
         * are applied.
         */
        private final RectF bounds = new RectF();
        /**
         * One Style for each open element, pushed in startElement and popped in endElement.
         */
        private final Deque<Style> styles = new ArrayDeque<Style>();
        /**
         * One flag for each open element, recording whether startElement saved the canvas, so
         * endElement restores once for each save.
         */
        private final Deque<Boolean> saved = new ArrayDeque<Boolean>();
        // No anti-aliasing: SvgBitmapRenderer reads the fill colours back as cell ids.
        private final Paint paint = new Paint();

        public SvgHandler() { }

        /** The DOCTYPE's external DTD is never fetched. */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Returning an empty source lets parsing go on as if the DTD were empty.
            return new InputSource(new java.io.StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // With namespaces off, localName may be empty and qName then holds the full name; any
            // prefix is dropped.
            String name = localName != null && localName.length() > 0 ? localName : qName;
            if (name.contains(":")) {
                name = name.substring(name.indexOf(':') + 1);
            }
            // The outermost element inherits from a default Style: black fill, no stroke, full
            // opacity.
            Style parent = styles.isEmpty() ? new Style() : styles.peek();
            Style style = parent.inherit(attributes);
            // A style is pushed for every element, known or not, so each pop in endElement matches
            // a push.
            styles.push(style);

            if (name.equals("svg") && picture == null) {
                float[] box = numbers(attributes.getValue("viewBox"));
                // Width and height fall back to the viewBox size, and then to 0.
                float width = length(attributes.getValue("width"), box.length == 4 ? box[2] : 0);
                float height = length(attributes.getValue("height"), box.length == 4 ? box[3] : 0);
                frame = new RectF(0, 0, width, height);
                picture = new Picture();
                canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
                // Maps viewBox units onto the frame: width 200, height 100 and viewBox "0 0 100
                // 50" scale by 2 on both axes, and the translate moves the viewBox origin to the
                // corner.
                if (box.length == 4 && box[2] > 0 && box[3] > 0) {
                    canvas.scale(width / box[2], height / box[3]);
                    canvas.translate(-box[0], -box[1]);
                }
            }
            String transform = attributes.getValue("transform");
            // The recorded svg's own transform is applied after its viewBox setup, because the
            // canvas already exists at this point.
            boolean save = canvas != null && transform != null;
            if (save) {
                canvas.save();
                canvas.concat(parseTransform(transform));
            }
            // A flag is pushed even when nothing was saved, to keep this stack in step with the
            // styles.
            saved.push(save);
            // A display:none element still pushes its style, and its children inherit visible
            // false, so the whole subtree is hidden.
            if (canvas == null || !style.visible) {
                return;
            }
            // Only shape elements give a path; g, svg and unknown elements draw nothing
            // themselves.
            Path shape = shape(name, attributes);
            if (shape != null) {
                draw(shape, style);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The restore undoes this element's transform before the next sibling draws.
            if (!saved.isEmpty() && saved.pop()) {
                canvas.restore();
            }
            if (!styles.isEmpty()) {
                styles.pop();
            }
            String name = localName != null && localName.length() > 0 ? localName : qName;
            // The recording ends when the element that empties the stack has a name ending in svg,
            // which is when the outermost svg closes; endsWith also accepts a prefixed name.
            if (styles.isEmpty() && canvas != null && name.endsWith("svg")) {
                picture.endRecording();
                canvas = null;
            }
        }

        @Override
        public void endDocument() throws SAXException {
            // Ends a recording that is still open when the document ends, for example when the svg
            // was nested inside another outer element.
            if (canvas != null) {
                picture.endRecording();
                canvas = null;
            }
        }

        /**
         * Builds the path of a basic shape from its attributes, reading each missing length as 0;
         * returns null for any other element name.
         */
        private Path shape(String name, Attributes a) {
            Path path = null;
            if (name.equals("rect")) {
                float x = length(a.getValue("x"), 0), y = length(a.getValue("y"), 0);
                float w = length(a.getValue("width"), 0), h = length(a.getValue("height"), 0);
                // ry defaults to rx, so rx="4" alone gives 4 by 4 corners.
                float rx = length(a.getValue("rx"), 0), ry = length(a.getValue("ry"), rx);
                path = new Path();
                if (rx > 0 || ry > 0) {
                    path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry > 0 ? ry : rx, Path.Direction.CW);
                } else {
                    path.addRect(x, y, x + w, y + h, Path.Direction.CW);
                }
            } else if (name.equals("polygon") || name.equals("polyline")) {
                float[] p = numbers(a.getValue("points"));
                // Numbers are read in pairs as points; a lone last number is ignored, and fewer
                // than two numbers give no path.
                if (p.length >= 2) {
                    path = new Path();
                    path.moveTo(p[0], p[1]);
                    for (int i = 2; i + 1 < p.length; i += 2) {
                        path.lineTo(p[i], p[i + 1]);
                    }
                    if (name.equals("polygon")) {
                        path.close();
                    }
                }
            } else if (name.equals("path")) {
                path = parsePath(a.getValue("d"));
            } else if (name.equals("circle") || name.equals("ellipse")) {
                float cx = length(a.getValue("cx"), 0), cy = length(a.getValue("cy"), 0);
                // A circle uses r for both radii.
                float rx = name.equals("circle") ? length(a.getValue("r"), 0) : length(a.getValue("rx"), 0);
                float ry = name.equals("circle") ? rx : length(a.getValue("ry"), 0);
                path = new Path();
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
            } else if (name.equals("line")) {
                path = new Path();
                path.moveTo(length(a.getValue("x1"), 0), length(a.getValue("y1"), 0));
                path.lineTo(length(a.getValue("x2"), 0), length(a.getValue("y2"), 0));
            }
            return path;
        }

        private void draw(Path path, Style style) {
            // The box is mapped through the current canvas matrix, so it includes the viewBox
            // scale and every enclosing transform; with exact false, computeBounds may use the
            // control points, so curves can give a larger box.
            RectF box = new RectF();
            path.computeBounds(box, false);
            canvas.getMatrix().mapRect(box);
            bounds.union(box);
            if (style.fill != null) {
                paint.setStyle(Paint.Style.FILL);
                // Colours are 0xRRGGBB, so the colour is set opaque first and its alpha is then
                // replaced by the combined opacity: opacity 0.5 and fill-opacity 0.5 give alpha
                // 63.
                paint.setColor(0xFF000000 | style.fill);
                paint.setAlpha((int) (255 * style.opacity * style.fillOpacity));
                canvas.drawPath(path, paint);
            }
            if (style.stroke != null) {
                // The stroke is drawn after the fill, on top of it, with a width in user units
                // that the canvas matrix scales.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.strokeWidth);
                paint.setColor(0xFF000000 | style.stroke);
                paint.setAlpha((int) (255 * style.opacity * style.strokeOpacity));
                canvas.drawPath(path, paint);
            }
        }
    }

    /** The presentation attributes an element passes on to its children. */
    private static final class Style {
        /**
         * SVG defaults: black fill and no stroke.
         */
        Integer fill = 0x000000;
        Integer stroke = null;
        float strokeWidth = 1;
        float opacity = 1, fillOpacity = 1, strokeOpacity = 1;
        boolean visible = true;

        Style inherit(Attributes a) {
            // Copies the parent, then applies each attribute, then each declaration in style, so
            // style wins over an attribute of the same element: fill="red" style="fill:blue" fills
            // blue.
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.opacity = opacity;
            s.visible = visible;
            for (int i = 0; i < a.getLength(); i++) {
                String qName = a.getQName(i);
                s.apply(qName.length() > 0 ? qName : a.getLocalName(i), a.getValue(i));
            }
            String css = a.getValue("style");
            if (css != null) {
                // Declarations with no colon, or starting with one, are skipped; names and values
                // are trimmed here, but attribute values are not.
                for (String rule : css.split(";")) {
                    int colon = rule.indexOf(':');
                    if (colon > 0) {
                        s.apply(rule.substring(0, colon).trim(), rule.substring(colon + 1).trim());
                    }
                }
            }
            return s;
        }

        private void apply(String key, String value) {
            if (key.equals("fill")) {
                // "none" clears the paint, and an unparsable colour also gives null, so the shape
                // gets no fill.
                fill = value.equals("none") ? null : parseColor(value);
            } else if (key.equals("stroke")) {
                stroke = value.equals("none") ? null : parseColor(value);
            } else if (key.equals("stroke-width")) {
                strokeWidth = length(value, 1);
            } else if (key.equals("opacity")) {
                // Opacity multiplies into the inherited value, so 0.5 inside 0.5 gives 0.25, while
                // fill-opacity and stroke-opacity replace their inherited values.
                opacity *= length(value, 1);
            } else if (key.equals("fill-opacity")) {
                fillOpacity = length(value, 1);
            } else if (key.equals("stroke-opacity")) {
                strokeOpacity = length(value, 1);
            } else if (key.equals("display")) {
                visible = !value.equals("none");
            }
        }
    }
}
