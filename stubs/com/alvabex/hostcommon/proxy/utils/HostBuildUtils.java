// Stand-in for the host app's HostBuildUtils: the build features of a standard build (login, QR and
// SMS login, search on), no partner, no git data.
package com.alvabex.hostcommon.proxy.utils;

public final class HostBuildUtils {
    private HostBuildUtils() {
    }

    public static boolean isEnableLogin() {
        return true;
    }

    public static boolean isEnableQrLogin() {
        return true;
    }

    public static boolean isEnableSmsLogin() {
        return true;
    }

    public static boolean isEnableSearch() {
        return true;
    }

    public static String getPackageType() {
        return "";
    }

    public static String getCooperationPartner() {
        return "";
    }

    public static String getGitCommitId() {
        return "";
    }

    public static String getGitBranchName() {
        return "";
    }

    public static String getGitName() {
        return "";
    }
}
