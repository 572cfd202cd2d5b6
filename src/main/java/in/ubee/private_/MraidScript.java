/*
 * Detects whether markup already loads mraid.js through a script tag, and returns a file URL that
 * points at a folder of app assets.
 */
package in.ubee.private_;

import java.util.regex.Pattern;

public class MraidScript {

    /**
     * The quote after src= is captured, and the back-reference requires the same quote to close
     * it, so the value must be exactly mraid.js: src="mraid.js" matches and src="js/mraid.js" does
     * not. The tag body may hold only whitespace.
     */
    private static final String mraidScriptRegex = "<script\\s+[^>]*\\bsrc\\s*=\\s*([\"'])" +
            Pattern.quote("mraid.js")
            + "\\1[^>]*>\\s*</script>\\n*";
    private static final Pattern mraidScriptPattern =
            Pattern.compile(mraidScriptRegex, Pattern.CASE_INSENSITIVE);

    public static boolean containsMraidScript(String html) {
        return html != null && mraidScriptPattern.matcher(html).find();
    }

    public static String getBaseUrl() {
        return "file:///android_asset/inlocomedia/";
    }

}
