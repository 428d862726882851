/*
 * Turns a File into a Uri for sharing with other apps, choosing how once when the class loads.
 * Before Android N it builds a plain file Uri. From N on it asks FileProvider for a content Uri
 * under a configurable authority and grants read and write access on it to a fixed list of
 * packages. setAuthority changes the authority that later provider lookups use.
 */
package com.bytedance.android.livesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File -> Uri 兼容类
 */
public class FileUriUtils {
    /**
     * Chosen in the static block below, so the SDK check runs once at class load rather than on
     * each call.
     */
    static UriStrategy uriStrategy;
    static String uriAuthority = "com.ss.android.uri.key";
    /**
     * Three package names, each given both read and write access to every content Uri the provider
     * strategy builds.
     */
    static String[] grantPackages = new String[]{"com.google.android.packageinstaller", "com.android.hwcamera", "com.android.gallery3d"};

    public static void setAuthority(String authority) {
        // Null or empty values are ignored, so the previous authority stays in effect.
        if (!TextUtils.isEmpty(authority)) {
            FileUriUtils.uriAuthority = authority;
        }
    }

    static {
        // VERSION_CODES.N is API 24: a device on API 23 gets LegacyUriStrategy, and one on API 24
        // or higher gets ProviderUriStrategy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uriStrategy = new LegacyUriStrategy();
        } else {
            uriStrategy = new ProviderUriStrategy();
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        return uriStrategy.toUri(context, file);
    }

    interface UriStrategy {
        Uri toUri(Context context, File file);
    }

    static class ProviderUriStrategy implements UriStrategy {

        @Override
        public Uri toUri(Context context, File file) {
            Uri outUri = null;
            // A null context or file skips all work and returns null.
            if (context != null && file != null) {
                // A missing file is created empty before the Uri is built; if creation throws, for
                // example because the parent directory does not exist, the error becomes an
                // IllegalStateException.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        throw new IllegalStateException("UriParser parse error, the file can't create" + file.toString());
                    }
                }
                // Any Throwable from the lookup or the grants is caught. If the lookup fails, null
                // is returned; if only a grant fails, the Uri is still returned.
                try {
                    outUri = FileProvider.getUriForFile(context, FileUriUtils.uriAuthority, file);
                    grantPermissions(context, outUri);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
            return outUri;
        }

        private static void grantPermissions(Context context, Uri outUri) {
            // Each package gets two separate grants, one read and one write, made through the
            // application context.
            if (context == null || outUri == null) return;
            for (String packageName : grantPackages) {
                context.getApplicationContext().grantUriPermission(packageName, outUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.getApplicationContext().grantUriPermission(packageName, outUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    static class LegacyUriStrategy implements UriStrategy {

        @Override
        public Uri toUri(Context context, File file) {
            // The context is ignored and the file is not created; a null file is the only case
            // that yields null.
            if (file == null) return null;
            return Uri.fromFile(file);
        }
    }
}
