/*
 * Null-tolerant helpers to build, merge, parse and read org.json objects. Put helpers create a new
 * object for a null target, return the object written to, and swallow JSON exceptions. Parse
 * helpers return null or an empty object instead of throwing. The Object-pair builders and the put
 * aliases all route through appendJsonObject and putValue, which skip empty keys and null values.
 */
package com.alvabex.utility;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {

  public static JSONObject createJsonObject(String key, String value) {
    JSONObject json = new JSONObject();
    try {
      // If put throws, the exception is swallowed and the object is returned without the pair.
      json.put(key, value);
    } catch (Exception e) {
    }
    return json;
  }


  /**
   * Arguments alternate key and value, so ("a","1","b","2") gives {"a":"1","b":"2"}. An odd count
   * or no arguments gives an empty object, and a repeated key keeps its last value.
   */
  public static JSONObject jsonFromPairs(String... pairs){
    JSONObject json = new JSONObject();
    try {
      if(pairs != null && pairs.length > 0 && pairs.length%2 == 0){
        for(int i = 0;i<pairs.length;i+=2){
          json.put(pairs[i],pairs[i+1]);
        }
      }
    } catch (Exception e) {
    }
    return json;
  }

  /**
   * Unlike jsonFromPairs, this writes into the given object. An exception partway through keeps
   * the pairs already written.
   */
  public static JSONObject putPairs(JSONObject json,String... pairs){

    if(json == null){
      json = new JSONObject();
    }
    try {
      if(pairs != null && pairs.length > 0 && pairs.length%2 == 0){
        for(int i = 0;i<pairs.length;i+=2){
          json.put(pairs[i],pairs[i+1]);
        }
      }
    } catch (Exception e) {
    }
    return json;
  }

  public static JSONObject putJsonObject(JSONObject json,String key, JSONObject addedJson){

    if (json == null) {
      json = new JSONObject();
    }

    try {
      // Skips a null or empty addedJson, so {} is never nested under the key.
      if (!TextUtils.isEmpty(key) && !isJsonEmpty(addedJson)) {
        json.put(key, addedJson);
      }
    } catch (Exception e) {
    }
    return json;
  }

  /**
   * 合并json，覆盖同名key
   *
   * @return src合并mixin后的json
   */
  public static JSONObject mergeJson(JSONObject src, JSONObject mixin) {
    // Values from mixin overwrite those under the same key in src. They are stored by reference,
    // so a nested object ends up shared between src and mixin.
    if (src == null) {
      src = new JSONObject();
    }
    try {
      if (!isJsonEmpty(mixin)) {
        Iterator<String> keys = mixin.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          src.put(key, mixin.get(key));
        }
      }
    } catch (Exception e) {
    }
    return src;
  }

  public static boolean isJsonEmpty(JSONObject json) {
    return (json == null || json.length() <= 0);
  }

  public static boolean isJsonArrayEmpty(JSONArray jsonArray) {
    return (jsonArray == null || jsonArray.length() <= 0);
  }

  /**
   * Returns null for empty or invalid text.
   */
  public static JSONObject parseJsonObject(String jsonStr) {
    JSONObject json = null;
    if (!StringUtils.isEmpty(jsonStr)) {
      try {
        json = new JSONObject(jsonStr);
      } catch (JSONException e) {
      }
    }
    return json;
  }

    public static JSONArray parseJsonArray(String jsonArrayStr) {
        JSONArray ret = null;
        if (!StringUtils.isEmpty(jsonArrayStr)) {
            try {
                ret = new JSONArray(jsonArrayStr);
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * Returns null when the object or key is empty, and an empty list when the key is missing or
     * not an array. Non-string elements come back in the form optString gives, and empty results
     * are dropped.
     */
    public static List<String> getStringList(JSONObject jsonObj, String key) {
        if (isJsonEmpty(jsonObj) || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONArray jsonArray = jsonObj.optJSONArray(key);
        List<String> ret = new ArrayList<>();
        if (isJsonArrayEmpty(jsonArray)) {
            return ret;
        }
        for (int i = 0; i < jsonArray.length(); i ++) {
            String item = jsonArray.optString(i);
            if (!TextUtils.isEmpty(item)) {
                ret.add(item);
            }
        }
        return ret;
    }

  /**
   * Never returns null.
   */
  public static JSONObject parseJsonObjectSafe(String contentJson) {
    if (TextUtils.isEmpty(contentJson)) {
      return new JSONObject();
    }

    try {
      return new JSONObject(contentJson);
    } catch (Exception e) {
      return new JSONObject();
    }
  }

  /**
   * 复制json
   */
  public static JSONObject copyJson(JSONObject orig) {
    // Shallow copy: nested objects and arrays are shared with orig.
    return mergeJson(new JSONObject(), orig);
  }


  /**
   * Skips an empty key or a null value, so it never removes an existing mapping. A rejected value,
   * such as NaN, is silently left out.
   */
  public static JSONObject putValue(JSONObject json, String key,
                                    Object value){
    if (json == null) {
      json = new JSONObject();
    }

    try {
      if (!TextUtils.isEmpty(key) && value != null) {
          json.put(key, value);
      }
    } catch (JSONException e) {
    }
    return json;
  }


  /**
   * Returns the same instance when it is non-null.
   */
  public static JSONObject nonNullJson(JSONObject json){
    if(json == null){
      return new JSONObject();
    }else{
      return json;
    }
  }

  public static JSONObject buildJson(Object... pairs) {
    return appendJsonObject(new JSONObject(), pairs);
  }

  public static JSONObject buildJsonObject(Object... pairs) {
    return appendJsonObject(new JSONObject(), pairs);
  }

  /** Parses a response body; empty or unparsable input gives an empty object. */
  public static JSONObject buildJsonObject(String jsonStr) {
    return parseJsonObjectSafe(jsonStr);
  }

  public static JSONObject toJsonObject(Object... pairs) {
    return appendJsonObject(new JSONObject(), pairs);
  }

  /** Parses the string; empty or unparsable input gives an empty object. */
  public static JSONObject toJsonObject(String jsonStr) {
    return parseJsonObjectSafe(jsonStr);
  }

  /**
   * Puts each key/value pair as putValue does, so null values are skipped; as in putPairs, an odd
   * count adds nothing.
   */
  public static JSONObject appendJsonObject(JSONObject json, Object... pairs) {
    if (json == null) {
      json = new JSONObject();
    }
    // Keys pass through String.valueOf, so a null key becomes "null". For example, ("id", 5,
    // "name", null) gives {"id":5}.
    if (pairs != null && pairs.length % 2 == 0) {
      for (int i = 0; i < pairs.length; i += 2) {
        putValue(json, String.valueOf(pairs[i]), pairs[i + 1]);
      }
    }
    return json;
  }

  public static JSONObject appendParams(JSONObject json, Object... pairs) {
    return appendJsonObject(json, pairs);
  }

  public static JSONObject appendParam(JSONObject json, String key, Object value) {
    return putValue(json, key, value);
  }

  public static JSONObject put(JSONObject json, String key, Object value) {
    return putValue(json, key, value);
  }

  public static JSONObject safePut(JSONObject json, String key, Object value) {
    return putValue(json, key, value);
  }
}
