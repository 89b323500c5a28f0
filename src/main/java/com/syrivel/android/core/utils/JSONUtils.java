package com.syrivel.android.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON object string and reads one boolean field, throwing JSONException on malformed
 * text or a missing or non-boolean key.
 */
public class JSONUtils 
{
  public static boolean getBoolean(String jsonString, String paramName) throws JSONException
  {
    JSONObject data = new JSONObject(jsonString);
    return data.getBoolean(paramName);
  }
}
