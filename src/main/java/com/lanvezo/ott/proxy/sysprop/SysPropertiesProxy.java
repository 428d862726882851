/*
 * Reads system properties from a content provider at the local SYSPROP URI: getProperty2 passes
 * the key as the query projection and takes the first column of the first row. setContext must be
 * called first; without it the query throws, the exception is caught, and the default is returned.
 */
package com.lanvezo.ott.proxy.sysprop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.provider.ProviderUris;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils2;

/**
 * Get system properties
 */

public class SysPropertiesProxy {
    public Context context = null;
    public final Uri localUri = Uri.parse(ProviderUris.SYSPROP_URI + "/local");

    public static SysPropertiesProxy instance;

    public static SysPropertiesProxy getInstance() {
        if (instance == null) {
            instance = new SysPropertiesProxy();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getProperty2(String key, String def) {
        String value = def;

        try {
            String[] selectionArgs = new String[]{key};
            Cursor c = null;
            try {
                // If the cursor is empty, getString throws and the outer catch returns def; a null
                // or empty string value also falls back to def.
                c = context.getContentResolver().query(localUri, selectionArgs, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    value = c.getString(0);
                    if (StringUtils2.isEmpty(value)) {
                        value = def;
                    }
                }
            } finally {
                // Closes the cursor even when reading it throws.
                if (c != null) {
                    c.close();
                }
            }
        } catch (Throwable e) {
            // on failure the value read so far, or the default, is returned
        }

        LogUtils.debug("SysPropertiesProxy", "getProperty(" + key + ", " + def + ") return " + value);
        return value;
    }
}
