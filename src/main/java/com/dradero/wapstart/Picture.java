/*
 * Holds an image's name, dimensions and size, and parse throws JSONException when any of the four
 * keys is missing.
 */
package com.dradero.wapstart;

import org.json.JSONException;
import org.json.JSONObject;

public class Picture {
   public String name;
   public int w, h;
   public int size;

   public void parse(JSONObject json) throws JSONException {
      this.name = json.getString("name");
      this.w = json.getInt("w");
      this.h = json.getInt("h");
      this.size = json.getInt("size");
   }
}
