/*
 * Base for ad seats. Subclasses call parse for the common fields before reading their own nested
 * object, then render themselves through toHtml.
 */
package com.dradero.wapstart;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Seat {
   public int id;
   public int cw, ch;
   public String clink, vlink;
   public String customPixelUrl;
   public String uid;

   public void parse(JSONObject json) throws JSONException {
      this.id = json.getInt("id");
      this.clink = json.optString("clink");
      // Only id and vlink are required here; the opt* fields fall back to defaults instead of
      // throwing.
      this.vlink = json.getString("vlink");
      this.customPixelUrl = json.optString("customPixelUrl");
      this.cw = json.optInt("cw");
      this.ch = json.optInt("ch");
      this.uid = json.optString("uid");
   }

   protected String q(String s) {
      return "\"" + TextUtils.htmlEncode(s) + "\"";
   }

   public abstract String toHtml(boolean banner);
}
