/*
 * Tells whether a URL uses one of two app link schemes: "snssdk" followed by TvConstants.AID, or
 * "sslocal". Empty input and parse failures return false, and the scheme comparison is
 * case-sensitive.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.tv.plugin.app.framework.constant.TvConstants;

public class SchemeValidator {

    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (("snssdk" + TvConstants.AID).equals(scheme) || "sslocal".equals(scheme)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
