/*
 * Turns an SVG stream into a drawable in three chained calls, with state kept between them: load
 * stores the stream, parse reads it and closes it, and toPictureDrawable gives the parsed picture.
 */
package in.ubee.private_;

import android.graphics.drawable.PictureDrawable;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Turns an SVG stream into a PictureDrawable: load(stream).parse().toPictureDrawable().
 */
public class SvgConverter {

    private InputStream stream;
    private PictureHolder holder;

    public SvgConverter load(InputStream stream) {
        this.stream = stream;
        return this;
    }

    /**
     * Calling parse before load throws; the stream is closed whether parsing succeeds or fails,
     * and a failed parse leaves any earlier holder in place.
     */
    public SvgConverter parse() throws IOException {
        if (stream == null) {
            throw new IOException("No SVG was loaded");
        }
        try {
            holder = SvgPathParser.parse(new InputSource(stream), new SvgPathParser.SvgHandler());
        } finally {
            stream.close();
        }
        return this;
    }

    public PictureDrawable toPictureDrawable() {
        // Before a successful parse this returns null instead of throwing.
        return holder != null ? holder.getDrawable() : null;
    }
}
