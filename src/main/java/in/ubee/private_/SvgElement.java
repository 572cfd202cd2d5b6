/*
 * Holds an SVG tree as mutable nodes, each with a tag name, an attribute map and a list of
 * children, and writes it back out as XML bytes. Ids decide the roles: store.N and hall elements
 * are kept by pruneEmpty and need a fill. findById searches the whole tree, findByPattern checks
 * only direct children, and toInputStream writes either the full tree or a single id's subtree
 * under this element's tag.
 */
package in.ubee.private_;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SvgElement implements Serializable {

    private String value = "";
    private String tagName = "";
    /**
     * getAttributes returns this live map, and setAttributes replaces it by reference, so later
     * edits land in the caller's map.
     */
    private HashMap<String, String> attributes = new HashMap<String, String>();
    private List<SvgElement> children = new ArrayList<SvgElement>();

    public SvgElement() {
        super();
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getId() {
        // Returns null both when the id is missing and when it maps to null.
        return attributes.containsKey("id") ? attributes.get("id") : null;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Sets the attribute only on direct children. This element and deeper descendants are
     * unchanged.
     */
    public void setAttributeRecursively(String key, String value) {
        for (SvgElement svgElement : this.getChildren()) {
            svgElement.setAttribute(key, value);
        }
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setAttribute(String key, String value) {
        this.attributes.put(key, value);
    }

    public List<SvgElement> getChildren() {
        return children;
    }

    public InputStream toInputStream() throws IOException {
        return this.toInputStream("");
    }

    public boolean isStore() {
        // matches needs the whole id to fit, so store.12 counts but store.12a and store.x do not.
        return getId() != null && getId().matches("store\\.\\d+");
    }

    public boolean isHall() {
        return getId() != null && getId().equals("hall");
    }

    public boolean isRoot() {
        return tagName.equals("svg");
    }

    /** Stores and the hall are the elements that get a fill of their own. */
    public boolean needsFill() {
        return isStore() || isHall();
    }

    /**
     * An empty id writes the whole tree. Otherwise this element's tag and attributes are always
     * written, with only the matching subtree inside; for example, id store.3 gives the outer tag
     * wrapping just that store.
     */
    public InputStream toInputStream(String id) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + "<!-- Generator: Adobe Illustrator 16.0.0, SVG Export Plug-In . SVG Version: 6.00 Build 0)  -->\n" + "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n";

        byteArrayOutputStream.write((header + "<" + tagName).getBytes());
        for (String key : this.attributes.keySet()) {
            byteArrayOutputStream.write((" " + key + "=\"" + this.attributes.get(key) + "\"").getBytes());
        }

        if (children.isEmpty()) {
            byteArrayOutputStream.write("/>\n".getBytes());
        }
        else {
            byteArrayOutputStream.write(">\n".getBytes());
            for (SvgElement svgElement : children) {
                byteArrayOutputStream.write(svgElement.toByteStream(id).toByteArray());
            }
            byteArrayOutputStream.write(("</" + tagName + ">\n").getBytes());
        }

        byte[] bytes = byteArrayOutputStream.toByteArray();
        return new ByteArrayInputStream(bytes);
    }

    private ByteArrayOutputStream toByteStream(String id) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = null;
        // A matching or unfiltered node writes itself and its full subtree, passing an empty id
        // down. A node that doesn't match writes nothing of its own and keeps searching its
        // children, so the ancestors between the outer tag and the match are left out.
        if (id.equals("") || id.equals(getId())) {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(("<" + tagName).getBytes());
            for (String key : this.attributes.keySet()) {
                byteArrayOutputStream.write((" " + key + "=\"" + this.attributes.get(key) + "\"").getBytes());
            }

            if (children.isEmpty()) {
                byteArrayOutputStream.write("/>\n".getBytes());
            }
            else {
                byteArrayOutputStream.write(">\n".getBytes());
                for (SvgElement svgElement : children) {
                    byteArrayOutputStream.write(svgElement.toByteStream("").toByteArray());
                }
                byteArrayOutputStream.write(("</" + tagName + ">\n").getBytes());
            }
        }
        else {
            byteArrayOutputStream = new ByteArrayOutputStream();
            for (SvgElement svgElement : children) {
                byteArrayOutputStream.write(svgElement.toByteStream(id).toByteArray());
            }
        }
        return byteArrayOutputStream;
    }

    /**
     * Searches depth-first, checking each child and then its descendants before the next child, so
     * the first match in document order wins. This element itself is not checked, and a null id
     * gives null.
     */
    public SvgElement findById(String id) {
        SvgElement svgElement = null;
        if (id != null) {
            for (SvgElement _svgElement : children) {
                if (id.equals(_svgElement.getId())) {
                    svgElement = _svgElement;
                    break;
                }
                else {
                    svgElement = _svgElement.findById(id);
                    if (svgElement != null) {
                        break;
                    }
                }
            }
        }
        return svgElement;
    }

    public SvgElement findByPattern(Pattern idPattern) {
        SvgElement svgElement = null;
        for (SvgElement _svgElement : children) {
            String id = _svgElement.getId();
            // find accepts a match anywhere in the id.
            if (id != null && idPattern.matcher(id).find()) {
                svgElement = _svgElement;
                break;
            }
        }
        return svgElement;
    }

    /**
     * Returns true if this element is a store or hall, or has one below it. Children whose
     * subtrees hold none are removed, walking backwards so that remove(i) doesn't shift unvisited
     * indices. Store and hall subtrees stay untouched.
     */
    public boolean pruneEmpty() {
        boolean prune = this.isHall() || this.isStore();
        if (!prune) {
            for (int i = this.getChildren().size() - 1; i >= 0; i--) {
                if (!this.getChildren().get(i).pruneEmpty()) {
                    this.getChildren().remove(i);
                }
                else {
                    prune = true;
                }
            }
        }
        return prune;
    }
}
