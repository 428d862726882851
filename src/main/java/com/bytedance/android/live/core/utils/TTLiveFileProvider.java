package com.bytedance.android.live.core.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bytedance.android.livesdk.utils.FileUriUtils;

import java.io.File;

/**
 * A FileProvider that builds content URIs either through a host-supplied authority or through its
 * own FileProvider lookup.
 */
public class TTLiveFileProvider extends FileProvider {
    public static final String NAME = ".ttlive_provider";
    public static boolean useHostProvider;

    /**
     * A null or empty authority leaves the flag unchanged, and nothing shown resets it once set.
     */
    public static void initProvider(String authority) {
        if (!TextUtils.isEmpty(authority)) {
            useHostProvider = true;
            FileUriUtils.setAuthority(authority);
        }
    }

    public static Uri getUri(Context context, String authority, File file) {
        // In host mode the authority argument is ignored. Otherwise FileProvider uses it, and that
        // authority must match a declared provider.
        if (useHostProvider) {
            return FileUriUtils.getUriForFile(context, file);
        } else {
            return getUriForFile(context, authority, file);
        }
    }
}
