/*
 * save writes a string into SdkEntry.preferences and commits synchronously; load returns "" for a
 * missing key or on any exception, so a missing key and a stored empty value look the same.
 */
package com.lanvezo.ott.prefs;

import android.content.SharedPreferences;

import com.lanvezo.ott.authsdk.SdkEntry;

public class PrefsHelper {
    public static void save(String key, String value){
        SharedPreferences.Editor editor = SdkEntry.preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String load(String key){
        try{
            return SdkEntry.preferences.getString(key, "");
        }catch(Exception e){
            return "";
        }
    }

}
