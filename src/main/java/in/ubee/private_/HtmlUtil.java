/*
 * Prepares ad markup for display: wrapInHtml turns a fragment into a full page with a transparent,
 * borderless, non-scrolling body and a device-width viewport, and the two checks detect a whole
 * document or a video element.
 */
package in.ubee.private_;

import java.util.regex.Pattern;

public class HtmlUtil {

    private static final Pattern VIDEO_PATTERN = Pattern.compile("<video .*>.*\\s*</video>",
            Pattern.CASE_INSENSITIVE);

    /**
     * A fragment is placed inside the body unchanged; input that already contains <html> is
     * returned as is.
     */
    public static String wrapInHtml(String html) {
        return !isHtmlDocument(html) ?
                "<!DOCTYPE html><html style=\"background-color:transparent; margin:0; padding:0;" +
                        " border:0;overflow: hidden;\">" +
                        "<head><meta name=\"viewport\" content=\"width=device-width, " +
                        "height=device-height, user-scalable=no\"></head>" +
                        "<body frameborder=\"0\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\"" +
                        " style=\"background-color:transparent;" +
                        " margin:0; padding:0; border:0;overflow: hidden;\">" + html + "</body>" +
                        "</html>" :
                html;
    }

    /**
     * Dot does not match line breaks, so the opening tag and the text before the trailing
     * whitespace must sit on one line. A space must follow the tag name: "<video
     * src=a.mp4></video>" matches but "<video></video>" does not.
     */
    public static boolean containsVideoTag(String html) {
        return VIDEO_PATTERN.matcher(html).find();
    }

    /**
     * Matches only the exact lowercase text <html>, so a document whose tag has attributes, such
     * as <html lang="en">, counts as a fragment and gets wrapped.
     */
    public static boolean isHtmlDocument(String html) {
        return html.contains("<html>");
    }
}
