/*
 * Reads a query parameter from a Uri, returning the default for a null Uri, an empty key or an
 * exception. An absent parameter yields null rather than the default.
 */
package com.alvabex.utility;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils2 {


  public static String getQueryParam(Uri uri,String key,String defValue){
    if(uri == null || TextUtils.isEmpty(key)){
      return defValue;
    }else{
      String value;
      try{
        value = uri.getQueryParameter(key);
      }catch (Exception e){
        return defValue;
      }
      return value;
    }
  }

  public static String getQueryParam(Uri uri,String key){
    return getQueryParam(uri,key,"");
  }
}
