/*
 * Builds the common query-string suffix for ad requests. Each instance reads the host's version,
 * device identifier and A/B values once, when it is constructed. toString appends every non-empty
 * value as "&key=value" with the value passed through Uri.encode, and skips empty or null values.
 * The result starts with "&" or is empty, so it only forms valid parameters when appended to a URL
 * that already has a query part. For example, a version name of "1.2 beta" is emitted as
 * "&version_name=1.2%20beta".
 */
package com.alvabex.tv.plugin.ad.splash.realtime;

import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

public class CommonQueryParams
{
    private String updateVersionCode = String.valueOf(HostApplicationUtils.getUpdateVersionCode());
    private String versionCode = String.valueOf(HostApplicationUtils.getVersionCode());
    private String versionName = HostApplicationUtils.getVersion();
    private String manifestVersionCode = String.valueOf(HostApplicationUtils.getManifestVersionCode());
    /**
     * The IMEI value is sent under the query key "uuid".
     */
    private String imei = HostApplicationUtils.getImei();
    private String abVersion = HostApplicationUtils.getAbVersion();
    private String abClient = HostApplicationUtils.getAbClient();
    private String abGroup = HostApplicationUtils.getAbGroup();
    private String abFeature = HostApplicationUtils.getAbFeature();

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(updateVersionCode)) {
            result.append("&update_version_code=").append(
                    Uri.encode(updateVersionCode));
        }
        if (!TextUtils.isEmpty(versionCode)) {
            result.append("&version_code=").append(
                    Uri.encode(versionCode));
        }
        if (!TextUtils.isEmpty(versionName)) {
            result.append("&version_name=").append(
                    Uri.encode(versionName));
        }
        if (!TextUtils.isEmpty(manifestVersionCode)) {
            result.append("&manifest_version_code=").append(
                    Uri.encode(manifestVersionCode));
        }
        if (!TextUtils.isEmpty(imei)) {
            result.append("&uuid=").append(
                    Uri.encode(imei));
        }
        if (!TextUtils.isEmpty(abVersion)) {
            result.append("&ab_version=").append(
                    Uri.encode(abVersion));
        }
        if (!TextUtils.isEmpty(abClient)) {
            result.append("&ab_client=").append(
                    Uri.encode(abClient));
        }
        if (!TextUtils.isEmpty(abGroup)) {
            result.append("&ab_group=").append(
                    Uri.encode(abGroup));
        }
        if (!TextUtils.isEmpty(abFeature)) {
            result.append("&ab_feature=").append(
                    Uri.encode(abFeature));
        }
        return result.toString();
    }
}
