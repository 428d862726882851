/*
 * Resolves a client type string for the device and keeps it in memory and in a private
 * SharedPreferences file. resolveClientType tries its sources in order: the stored preference, the
 * ro.product.cust.model system property, a row from a fixed content provider, then
 * ro.product.model. Each later source is used only while the value is still empty, and a newly
 * found value is written back to the preferences. The provider query also fills the device id and
 * device number fields. System properties are read through reflection on
 * android.os.SystemProperties.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pluto.Pluto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设备信息缓存.
 */
public class DeviceInfoCache {

    /**
     * Opened lazily on the first getter or save call; every access checks for null first.
     */
    private static SharedPreferences prefs = null;

    public static final Uri DEVICE_TOKEN_URI = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");
    private static String clientType = "";
    private static String deviceNum = "";
    private static String deviceId = "";
    private static String clientModel = "";

    public static String getClientType(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getString("client_type_name", "");
    }

    private static void initPrefs(Context context) {
        if (prefs == null)
            prefs = Pluto.getSharedPreferences(context, "ffutils_dev_cache", Context.MODE_PRIVATE);
    }

    public static String resolveClientType(final Context context) {
        // The whole lookup runs only while the cached value is empty, so after one success later
        // calls return it directly.
        if (TextUtils.isEmpty(clientType)) {
            clientType = getClientType(context);
            readCustModel();
            // deviceNum is only set by the provider query, so the first resolution always queries
            // the provider, even when a client type was already found.
            if (TextUtils.isEmpty(clientType) || TextUtils.isEmpty(deviceNum)) {
                loadDeviceInfoFromDb(context);
            }
            readProductModel();
            // Writes back only a non-empty value that differs from the stored one, so repeated
            // resolutions do not rewrite the file.
            if (!TextUtils.isEmpty(clientType) && !clientType.equalsIgnoreCase(getClientType(context))) {
                saveClientType(context, clientType);
            }
        }
        return clientType;
    }

    private static void saveClientType(Context context, String clientType) {
        if (prefs == null) {
            initPrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("client_type_name", clientType);
        editor.apply();
    }

    private static String readCustModel() {
        if (TextUtils.isEmpty(clientType)) {
            String cust_model = getSystemProperty("ro.product.cust.model");
            clientType = cust_model;
        }
        return clientType;
    }

    private static String readProductModel() {
        if (TextUtils.isEmpty(clientType)) {
            String product_model = getSystemProperty("ro.product.model");
            clientType = product_model;
        }
        return clientType;
    }

    /**
     * Returns an empty string when the property is missing or reflection fails. The first call
     * invokes get on a new SystemProperties instance. If that fails or gives an empty value, a
     * second try passes the class itself as receiver, which a static method ignores.
     */
    private static String getSystemProperty(String key) {
        String value = "";
        Class<?> spClz;
        try {
            spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClz.newInstance(),
                    key, "");
        } catch (ClassNotFoundException e1) {
        } catch (NoSuchMethodException e1) {
        } catch (IllegalAccessException e1) {
        } catch (InstantiationException e1) {
        } catch (InvocationTargetException e1) {
        } catch (Exception e) {
        } finally {
            if (TextUtils.isEmpty(value)) {
                try {
                    spClz = Class.forName("android.os.SystemProperties");
                    Method get = spClz.getMethod("get", String.class, String.class);
                    value = (String) get.invoke(spClz, key, "");
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    private static void loadDeviceInfoFromDb(Context context) {
        try {
            String[] cols = new String[]{"activeflag","deviceid","dum","devicemodel","activekey","didtoken","token","huanid","license_type","license_data"};
            Cursor cursor = context.getContentResolver().query(DEVICE_TOKEN_URI, cols, null, null , null);
            String id = "";
            String num = "";
            String model = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every row is read, but only the last row's values are kept.
                    do {
                        id =cursor.getString(cursor.getColumnIndex("deviceid"));
                        num =cursor.getString(cursor.getColumnIndex("dum"));
                        model =cursor.getString(cursor.getColumnIndex("devicemodel"));
                    } while (cursor.moveToNext());

                    // Only fields still empty are filled, so values found earlier win over the
                    // provider.
                    if (TextUtils.isEmpty(DeviceInfoCache.deviceId)) {
                        DeviceInfoCache.deviceId = id;
                    }
                    if (TextUtils.isEmpty(DeviceInfoCache.deviceNum)) {
                        DeviceInfoCache.deviceNum = num;
                    }
                    if (TextUtils.isEmpty(DeviceInfoCache.clientType)) {
                        DeviceInfoCache.clientType = model;
                        // A model of "000" counts as no model, leaving clientType empty for the
                        // ro.product.model fallback.
                        if ("000".equals(DeviceInfoCache.clientType)) {
                            DeviceInfoCache.clientType = "";
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {

        }
    }
}
