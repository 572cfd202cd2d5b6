/*
 * Parses a graphic ad seat and renders it as a full-page HTML document. parse fills the shared
 * Seat fields first and then reads the nested "graphic.picture" object. toHtml must run only after
 * parse, because it reads picture.name.
 */
package com.dradero.wapstart;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicBannerSeat extends Seat {
   public Picture picture;

   @Override
   public void parse(JSONObject json)
      throws JSONException {
      super.parse(json);

      // Throws JSONException when "graphic" is absent, before picture is assigned.
      JSONObject graphic = json.getJSONObject("graphic");

      picture = new Picture();
      picture.parse(graphic.getJSONObject("picture"));
   }

   @Override
   public String toHtml(boolean banner) {
      // The one-cell table fills the page, so the picture is centred both ways. banner true keeps
      // the background transparent and false adds a 40% black overlay. q quotes and HTML-escapes
      // each URL, and the second image loads vlink.
      return (
         "<html>" +
            "<head>" +
            "<style>" +
            "* {margin: 0; padding 0; border 0;}" +
            "a {display: block;}" +
            "table {border-collapse: collapse; border-spacing: 0;}" +

            "html, body, #wrapper {\n" +
            "   height:100%;\n" +
            "   width: 100%;\n" +
            "   margin: 0;\n" +
            "   padding: 0;\n" +
            "   border: 0;\n" +
            "}\n" +
            "#wrapper td {\n" +
            "   vertical-align: middle;\n" +
            "   text-align: center;\n" +
            "}\n" +
            "html {" +
            (banner ? "background-color: rgba(0, 0, 0, 0);" : "background-color: rgba(0, 0, 0, 0.4);") +
            "}" +
            "</style>" +
            "</head>" + "<body>\n" +
            "   <table id=\"wrapper\">\n" +
            "      <tr>\n" +
            "         <td><a href=" + q(clink) + "><img src=" + q(picture.name) + "/></a>" +
            "<img src=" + q(vlink) + "/></td>\n" +
            "      </tr>\n" +
            "   </table>\n" +
            "</body></html>"
      );
   }
}
