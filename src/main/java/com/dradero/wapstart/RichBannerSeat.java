/*
 * Parses a rich-media seat and renders HTML that loads a remote ad script when the page runs.
 * parse reads the shared Seat fields and then id, channel and rmtype from the nested "rich"
 * object. toHtml builds a hidden image whose data URL fails to load, which fires onerror. That
 * handler assembles query parameters and inserts a script tag after the image.
 */
package com.dradero.wapstart;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class RichBannerSeat extends Seat {
   public String id, channel;
   public int rmtype;

   @Override
   public void parse(JSONObject json) throws JSONException {
      super.parse(json);

      JSONObject rich = json.getJSONObject("rich");

      id = rich.getString("id");
      channel = rich.getString("channel");
      // Falls back to 0 when rmtype is absent or not numeric.
      rmtype = rich.optInt("rmtype", 0);
   }

   private static String js(String s) {
      if (s == null) return "";
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ||
            c == '.' || c == '-' || c == '_' || c == '/' || c == ':' || c == '?' || c == '=' || c == '%') {
            sb.append(c);
         } else {
            sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
         }
      }
      return sb.toString();
   }

   @Override
   public String toHtml(boolean banner) {
      // In the page, each HTML comment node beside the image is parsed as "name decoder value" and
      // may add to or override params before they are appended to the script URL.
      return (
         "<html><head></head><body>" +
            "<img src=\"data:image/png,celtra\" style=\"display: none\" " +
            "onerror=\"\n" +
            "(function(img) {\n" +
            "var params = {" +
            "'channelId':'" + js(channel) + "'," +
            "'clickUrl':'" + js(clink) + "'," +
            "'externalAdServer':'Custom'};\n" +
            "[].slice.apply(img.parentNode.childNodes).forEach(function(n) { " +
            "var decfs = { urldecode: decodeURIComponent, htmldecode: function(v) { var d = document.createElement('div'); d.innerHTML = v; return d.textContent; }, eval: function(v) { return eval(v); }, raw: function(v) { return v; } }; " +
            "var m; if (n.nodeType == 8 && (m = n.textContent.match(/^\\s+([\\w.]+)\\s+=\\s+(\\w+)\\s+(.*)$/i))) { " +
            "try { params[m[1]] = decfs[m[2]](m[3].replace(/^\\s+|\\s+$/g, '')); } catch (e) {} } });\n" +
            "var req = document.createElement('script');\n" +
            "req.id = params.scriptId = 'celtra-script-' + (window.celtraScriptIndex = (window.celtraScriptIndex||0)+1);\n" +
            "params.clientTimestamp = new Date/1000;\n" +
            "req.src = (window.location.protocol == 'https:' ? 'https' : 'http') + '://ads.celtra.com/" + js(id) + "/mraid-ad.js?';\n" +
            "for (var k in params) {\n" +
            "req.src += '&' + encodeURIComponent(k) + '=' + encodeURIComponent(params[k]);\n" +
            "}\n" +
            "img.parentNode.insertBefore(req, img.nextSibling);\n" +
            "var i=document.createElement('img');\n" +
            "i.src='" + js(vlink) + "';\n" +
            "})(this);\n" +
            "\"/></body></html>"
      );
   }
}
