/*
 * Parses an XML stream into an SvgElement tree with a pull parser kept in a static field. parse
 * creates the parser, and the recursive helpers read the next events from it, so one parse must
 * finish before another begins. Only elements and attributes are kept, and text is skipped.
 */
package in.ubee.private_;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlNodeParser {

    private static XmlPullParser xmlPullParser;

    public static SvgElement parse(InputStream inputStream) throws XmlPullParserException, IOException {
        if (inputStream == null) {
            throw new IOException("Inputstream is null from the server");
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName and getAttributeName return local names without prefixes.
        factory.setNamespaceAware(true);
        xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new InputStreamReader(inputStream));
        int currentEventType = xmlPullParser.getEventType();

        SvgElement svgElement = null;
        if (currentEventType == XmlPullParser.START_DOCUMENT) {
            svgElement = parseStartTag();
        }
        return svgElement;
    }

    private static SvgElement parseStartTag() throws XmlPullParserException, IOException {
        SvgElement svgElement = null;
        // If the first event after the document start isn't a start tag, parse returns null.
        if (xmlPullParser.next() == XmlPullParser.START_TAG) {
            svgElement = parseElement();
        }
        return svgElement;
    }

    private static SvgElement parseElement() throws XmlPullParserException, IOException {
        SvgElement svgElement = new SvgElement();
        svgElement.setTagName(xmlPullParser.getName());

		/* Loop through all the attributes of the tag and assign them to the element */
        int numberOfAttributes = xmlPullParser.getAttributeCount();
        // With no attributes, the element keeps its own empty map.
        if (numberOfAttributes > 0) {
            HashMap<String, String> attributes = new HashMap<String, String>(numberOfAttributes);
            for (int index = 0; index < numberOfAttributes; index++) {
                attributes.put(xmlPullParser.getAttributeName(index), xmlPullParser.getAttributeValue(index));
            }
            svgElement.setAttributes(attributes);
        }

		/* Loop through all the children of the tag and add them to the element */
        int eventType;
        // Each nested start tag recurses, and the child call consumes its own end tag, so this
        // loop stops at this element's end tag. Text and other events are skipped, and the
        // recursion depth follows the nesting depth.
        while ((eventType = xmlPullParser.next()) != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG) {
                svgElement.getChildren().add(parseElement());
            }
        }
        return svgElement;
    }
}
