/*
 * Parses a text ad seat and renders an HTML fragment: a link to clink around the content and short
 * text, followed by an image that loads vlink.
 */
package com.dradero.wapstart;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextBannerSeat extends Seat {
   public String title;
   public String content;
   public String shortStr;

   @Override
   public void parse(JSONObject json) throws JSONException {
      super.parse(json);

      JSONObject text = json.getJSONObject("text");

      // title and short are required, and content defaults to empty when absent.
      this.title = text.getString("title");
      this.content = text.optString("content", "");
      this.shortStr = text.getString("short");
   }

   @Override
   public String toHtml(boolean banner) {
      return String.format(
         "<a href=%s>%s</a><img src=%s/>",
         q(clink), TextUtils.htmlEncode(content) + "<br/>" + TextUtils.htmlEncode(shortStr), q(vlink)
      );
   }
}
