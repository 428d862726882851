/*
 * Decides whether a URI should be redirected to the Lynx plugin. isRedirectToLynx takes the schema
 * from the redirect_lynx_schema query parameter, loads the plugin, then checks the installed
 * version against optional min and max bounds carried as query parameters of that schema.
 * getIntQueryParam reads those bounds as integers, using -1 for absent or unparsable values.
 */
package com.alvabex.tv.plugin.lynx.host;

import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.lynx.util.LynxPluginLoader;
import com.alvabex.tv.plugin.service.lynx.TvPlayerService;

import kotlin.text.StringsKt;

public final class LynxSchemaKt {
    public static final boolean isRedirectToLynx(Uri uri) {
        boolean result;
        // Any exception from parsing, loading or the version check is caught and treated as no
        // redirect.
        try {
            if (uri != null) {
                String redirectSchema;
                result = false;
                redirectSchema = uri.getQueryParameter("redirect_lynx_schema");
                if (redirectSchema != null && redirectSchema.length() > 0) {
                    result = true;
                }

                redirectSchema = result ? redirectSchema : null;
                // Order matters here. An empty or missing schema stops before the plugin is
                // loaded, and the version check only runs once loadLynxPlugin has succeeded.
                result = redirectSchema != null && LynxPluginLoader.loadLynxPlugin() && isLynxPluginCompatible(redirectSchema);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public static final boolean isLynxPluginCompatible(String schema) {
        if (schema == null) {
            return false;
        } else {
            int minLynxPluginVersion = getIntQueryParam(Uri.parse(schema), "min_lynx_plugin_version");
            int maxLynxPluginVersion = getIntQueryParam(Uri.parse(schema), "max_lynx_plugin_version");
            // A missing max means no upper bound. A missing min stays -1, which any installed
            // version of -1 or more passes. For example, with min 5 and no max, installed 7 is
            // compatible and installed 4 is not.
            if (maxLynxPluginVersion < 0) {
                maxLynxPluginVersion = Integer.MAX_VALUE;
            }

            boolean compatible;
            checkRange:
            {
                int installedVersion = LynxPlugin.INSTANCE.getInstalledVersion();
                if (minLynxPluginVersion <= installedVersion) {
                    if (maxLynxPluginVersion >= installedVersion) {
                        compatible = true;
                        break checkRange;
                    }
                }

                compatible = false;
            }

            if (DebugUtils.isDebugMode() && !compatible) {
                TvPlayerService tvPlayerService = (TvPlayerService) PluginServiceLocator.obtainService(TvPlayerService.class);
                if (tvPlayerService != null) {
                    tvPlayerService.onScreenSizeChanged(minLynxPluginVersion, maxLynxPluginVersion);
                }
            }

            return compatible;
        }
    }

    /**
     * Null arguments also give -1, so callers see absent, empty, invalid and null input the same
     * way.
     */
    private static final int getIntQueryParam(Uri uri, String paramName) {
        if (uri != null && paramName != null) {
            int value = -1;
            try {
                String queryParameter = uri.getQueryParameter(paramName);
                // Empty strings become null and non-numeric text fails toIntOrNull, so both keep
                // the -1 default; "12" gives 12.
                String it = TextUtils.isEmpty(queryParameter) ? null : queryParameter;
                Integer parsed = it != null ? StringsKt.toIntOrNull(it) : null;
                if (parsed != null) {
                    value = parsed;
                }

                return value;
            } catch (Exception e) {
                value = -1;
            }

            return value;
        } else {
            return -1;
        }
    }
}
