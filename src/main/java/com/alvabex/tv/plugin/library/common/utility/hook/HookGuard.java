package com.alvabex.tv.plugin.library.common.utility.hook;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.StringUtils;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.pluto.Pluto;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class HookGuard {
    public static List<String> ignoredPackages = Arrays.asList(
            "com.daimajia.gold",
            "com.huawei.hwid",
            "projekt.substratum");

    private static final String[] hookedMethodNames = {
            "com.ttnet.org.chromium.net.AndroidNetworkLibrary.getSSID",
            "com.ss.android.deviceregister.DeviceRegisterManager.isNewUserMode"
    };

    private static boolean privacyAgreed = false;
    private static String cachedProcessName = "";

    public static void reportRisk() {
        RuntimeException exception = new RuntimeException("GR 风险，请高优解决");
        if (containsHookedMethod(stackTraceToString(exception))) return;
        if (isLocalTest()) {
            if (!"CrashPreviewActivity".equals(ActivityStack.getValidTopActivity().getClass().getSimpleName()))
                throw new RuntimeException("GR 风险，请高优解决", exception);
            return;
        }
        ExceptionMonitor.ensureNotReachHere(exception);
    }

    public static String stackTraceToString(Exception exception) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] stack = exception.getStackTrace();
        for (int i = 0; i < stack.length; ++i) {
            builder.append(stack[i].toString()).append("\n");
        }
        return builder.toString();
    }

    public static boolean hasAgreedPrivacy() {
        if (privacyAgreed)
            return true;
        // In local test builds, calls coming from a hooked method are always allowed
        if (isLocalTest() && containsHookedMethod(stackTraceToString(new RuntimeException()))) return true;
        boolean agreed = readPrivacyAgreement();
        if (agreed)
            privacyAgreed = true;
        return agreed;
    }

    private static boolean readPrivacyAgreement() {
        try {
            boolean isNewInstall = LaunchUtils.isNewUserFirstLaunch();
            if (isNewInstall) {
                return Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "user_privacy_dialog", 0).getBoolean("agreement_confirm", false)
                        || Pluto.getSharedPreferences(AbsPluginApplication.getInst(), "default_settings", 0).getBoolean("agreement_confirm", false);
            }
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }

    private static boolean isLocalTest() {
        String channel = getChannel();
        return channel != null && channel.contains("local_test");
    }

    private static boolean containsHookedMethod(String stackTrace) {
        if (StringUtils.isEmpty(stackTrace)) return false;
        for (String methodName : hookedMethodNames) {
            if (stackTrace.contains(methodName)) {
                return true;
            }
        }
        return false;
    }

    private static String getChannel() {
        try {
            return HostApplicationUtils.getChannel();
        } catch (Throwable throwable) {
            return "";
        }
    }

    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
        if (!hasAgreedPrivacy()) {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            processInfo.processName = cachedProcessName;
            processInfo.pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<ActivityManager.RunningAppProcessInfo>();
            result.add(processInfo);
            return result;
        }
        return am.getRunningAppProcesses();
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromApi();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromReflection();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromProc();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromActivityManager(context);
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        return cachedProcessName;
    }

    private static String getProcessNameFromApi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return android.app.Application.getProcessName();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private static String getProcessNameFromReflection() {
        try {
            // Reflection on the static method "ActivityThread.currentProcessName"
            // to get the current process name
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            Object result = method.invoke(null);

            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable e) {
            // Ignore
        }

        return null;
    }

    private static String getProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int cmdByte = 0;
            StringBuilder processName = new StringBuilder();
            while ((cmdByte = reader.read()) > 0) {
                processName.append((char) cmdByte);
            }

            return processName.toString();
        } catch (Throwable ignore) {
            // Ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                    // Ignore
                }
            }
        }

        return null;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = HookGuard.getRunningProcesses(mActivityManager);
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }

        return null;
    }

    public static class EmptyEnumeration implements Enumeration {

        public NetworkInterface nextNetworkInterface() {
            return null;
        }

        @Override
        public boolean hasMoreElements() {
            return false;
        }

        @Override
        public Object nextElement() {
            return nextNetworkInterface();
        }
    }

}
