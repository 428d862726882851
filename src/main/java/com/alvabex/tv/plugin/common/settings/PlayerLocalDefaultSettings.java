/*
 * Decides how video is played by layering three sources: runtime overrides held in static fields,
 * values stored in the "player_config" shared preferences, and remote flags read through
 * PluginSettings.inst(). The choices cover system player versus own player, soft decoding, H.265,
 * 4K30 and short-video options. Stored values are read once, when the class initializes. Most
 * overrides are tri-state ints, where -1 means "no local choice, use the settings" and 0 or 1 is
 * an explicit off or on. Test-result setters update memory at once and persist on a ThreadPlus
 * background task. Device helpers for memory, storage and vsync duration sit alongside.
 */
package com.alvabex.tv.plugin.common.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.io.IOUtils;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.storage.file.EnvironmentUtils;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import java.io.BufferedReader;
import java.io.FileReader;

public class PlayerLocalDefaultSettings {

    /**
     * Local system-player choice for land video: -1 means unset, 1 means on, 0 means off. It is
     * loaded from preferences in the static block and outranks every remote flag in
     * landVideoOSPlayer.
     */
    private static int spConfigLandOS = -1;
    /**
     * Land soft-decode override, held only in memory and set by setLandVideoSoftDecode. It starts
     * at -1, so landVideoSoftDecode falls back to the remote flag until the setter is called.
     */
    private static int spConfigLandSoft = -1;
    private static int spConfigPortOS = -1;
    private static int spConfigPortSoft = -1;
    static {
        // A missing key yields -1, so a fresh install leaves the decision to the remote settings.
        spConfigLandOS = SharedPrefHelper.getInstance().getInt("player_config", "land_video_os_player", -1);
        spConfigPortOS = SharedPrefHelper.getInstance().getInt("player_config", "port_video_os_player", -1);
    }
    /*--------------跟播放器相关的setting动态拉取方法--------------*/
    public static boolean sHasChosenLandVideoGlobalResolutionInCurrentLaunch = false;
    /**
     * Stays 0 until setDisplayRefreshRate is called; getVSyncDuration treats 0 as "rate unknown".
     */
    private static float displayRefreshRate;
    /**
     * One frame at 60 Hz in nanoseconds: 1e9 / 60 ≈ 16,666,667.
     */
    private static final long DEFAULT_VSYNC_DURATION = 16666667;

    public static int getDefaultDisableHWSeamless() {
        return DeviceUtils.isChineseTv();
    }

    public static void setDisplayRefreshRate(float refreshRate) {
        displayRefreshRate = refreshRate;
    }

    /**
     * Frame period in nanoseconds, computed in float and truncated by longValue(). For example, 50
     * Hz gives 1e9 / 50 = 20,000,000; with no rate set, the 60 Hz default is returned.
     */
    public static long getVSyncDuration() {
        if (displayRefreshRate != 0) {
            return Float.valueOf(1e9f / displayRefreshRate).longValue();
        }
        return DEFAULT_VSYNC_DURATION;
    }

    public static int getDefaultEnablePixelAlign() {
        return DeviceUtils.isAmlogic();
    }

    /**
     * Below API 18 the type is ignored: the result is true unless mLandVideo18OwnerPlayerEnable
     * asks for the own player. From API 18, LONG_VIDEO_OLD_PLAYER defers to landVideoOSPlayer(),
     * LONG_VIDEO_OS_PLAYER is always true, and HARD, SOFT or any other value gives false.
     */
    public static boolean getLVVideoOSPlayer(int type) {
        boolean result;
        boolean osPlayerEnable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = true;
            //18以下版本默认使用Android系统播放器
            if (PluginSettings.inst().mLandVideo18OwnerPlayerEnable.enable()) {
                result = false;
            }
            return result;
        } else {
            osPlayerEnable = false;
            if (type == LONG_VIDEO_OLD_PLAYER) {
                osPlayerEnable = landVideoOSPlayer();
            } else if (type == LONG_VIDEO_OS_PLAYER) {
                osPlayerEnable = true;
            }
            return osPlayerEnable;
        }
    }

    /**
     * True only when type is LONG_VIDEO_SOFT_PLAYER. Below API 18 the own-player flag must also be
     * on, otherwise the result is false for every type.
     */
    public static boolean getLVVideoSoftPlayer(final int type) {
        boolean result;
        boolean softEnable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = true;
            if (PluginSettings.inst().mLandVideo18OwnerPlayerEnable.enable()) {
                softEnable = type == LONG_VIDEO_SOFT_PLAYER;
                result = !softEnable ? false : true;
            } else {
                result = false;
            }
            return result;
        } else {
            softEnable = type == LONG_VIDEO_SOFT_PLAYER;
            result = !softEnable ? false : true;
            return result;
        }
    }


    /**
     * Values stored for the 4K and 50fps playback tests. RESULT_UNKNOWN is also the default read
     * back when nothing has been stored yet.
     */
    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_SUPPORT = 1;
    public static final int RESULT_UNSUPPORT = 2;

    /**
     * Long-video player type codes tested by getLVVideoOSPlayer and getLVVideoSoftPlayer.
     * isUseOSPlayer feeds them from mLVLandVideoPlayerType.
     */
    public static final int LONG_VIDEO_OLD_PLAYER = 0;
    public static final int LONG_VIDEO_HARD_PLAYER = 1;
    public static final int LONG_VIDEO_SOFT_PLAYER = 2;
    public static final int LONG_VIDEO_OS_PLAYER = 3;

    public static final String LAND_VIDEO_GLOBAL_RESOLUTION = "land_video_global_resolution";
    public static final String LAND_VIDEO_GLOBAL_RESOLUTION_MANUAL_TS = "land_video_global_resolution_manual_ts";
    public static final String LAND_VIDEO_GLOBAL_RESOLUTION_V2 = "land_video_global_resolution_v2";
    public static final String PORT_VIDEO_GLOBAL_RESOLUTION = "port_video_global_resolution";
    public static final String LIVE_PLAY_CONFIG = "live_play_config";
    public static final String SKIP_START_END_ENABLE = "skip_start_end_enable";
    public static final String SKIP_START_SHOW_TOAST = "skip_start_show_toast";

    /**
     * The OS-player, codec-name, test-result and SUM_4K_TOAST keys below are read and written in
     * this class under the "player_config" preference file.
     */
    public static final String LAND_VIDEO_OS_PLAYER = "land_video_os_player";
    public static final String PORT_VIDEO_OS_PLAYER = "port_video_os_player";
    public static final String H264_CODEC_NAME = "h264_codec_name";
    public static final String H265_CODEC_NAME = "h265_codec_name";
    /**
     * Loaded once at class initialization. An empty string means no codec name has been stored.
     */
    static String spH265CodecName = SharedPrefHelper.getInstance().getString("player_config", H265_CODEC_NAME, "");
    static String spH264CodecName = SharedPrefHelper.getInstance().getString("player_config", H264_CODEC_NAME, "");
    public static final String TEST_RESULT_4K = "test_result_4k";
    public static final String TEST_RESULT_50FPS = "test_result_50fps";
    /**
     * Both test results start from storage, where 0 (RESULT_UNKNOWN) means no test result has been
     * written.
     */
    private static int spTestResult4K = SharedPrefHelper.getInstance().getInt("player_config", TEST_RESULT_4K, 0);
    private static int spTestResult50FPS = SharedPrefHelper.getInstance().getInt("player_config", TEST_RESULT_50FPS, 0);
    public static final String SUM_4K_TOAST = "sum_4k_toast";
    /**
     * Running count kept in memory and mirrored to storage by addTotal4KToast.
     */
    private static int spSumToast4K = SharedPrefHelper.getInstance().getInt("player_config", SUM_4K_TOAST, 0);

    public static int getDefaultLandVideoEnableH265Value() {
        return DeviceUtils.isMagicBox();
    }

    /**
     * When land soft decoding is active, the cached result is overwritten with RESULT_UNSUPPORT in
     * memory only. That change also affects later isLandVideoOpen4K30, is4kSupport and cast
     * checks, which read the field directly. An unknown result falls back to the remote 4K30
     * setting's raw value.
     */
    public static int getTestResult4K() {
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            spTestResult4K = RESULT_UNSUPPORT;
        }
        //为0代表没有写入本地缓存，使用默认的setting中的4K30
        if (spTestResult4K == RESULT_UNKNOWN) {
            return PluginSettings.inst().mLandVideo4K30Enable.get();
        } else {
            return spTestResult4K;
        }
    }

    public static void setTestResult4K(final int testResult) {
        // Memory is updated before the background write, so reads in this process see the new
        // result immediately.
        spTestResult4K = testResult;
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("write 4k result");
                SharedPrefHelper.getInstance().putInt("player_config", TEST_RESULT_4K,
                        testResult);
            }
        });
    }

    public static int getTestResult50FPS() {
        return spTestResult50FPS;
    }

    public static void setTestResult50fps(final int testResult) {
        // Same ordering as setTestResult4K: the field is updated first and persisted
        // asynchronously.
        spTestResult50FPS = testResult;
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("write 50fps result");
                SharedPrefHelper.getInstance().putInt("player_config", TEST_RESULT_50FPS,
                        testResult);
            }
        });
    }

    /**
     * The increment runs inside the background task, so getTotal4KToast shows the new count only
     * after that task has executed.
     */
    public static void addTotal4KToast() {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("write h265_codec");
                SharedPrefHelper.getInstance().putInt("player_config", SUM_4K_TOAST,
                        ++spSumToast4K);
            }
        });
    }

    /**
     * Reads storage directly rather than a cache. A value of 1 means the marker set by
     * record4KCheckMaybeCrashStatus was never reset to -1 by clear4KCheckMaybeCrashStatus.
     */
    public static int get4KCheckExceptionResult(){
        return SharedPrefHelper.getInstance().getInt("player_config", "4k_check_start",-1);
    }

    /**
     * Persists the marker asynchronously, so a process that dies before the task runs leaves no
     * marker.
     */
    public static void record4KCheckMaybeCrashStatus() {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("record4KCheckStart");
                SharedPrefHelper.getInstance().putInt("player_config", "4k_check_start", 1);
            }
        });
    }

    /**
     * Undoes record4KCheckMaybeCrashStatus once the 4K check has finished: "4k_check_start" goes
     * back to -1.
     */
    public static void clear4KCheckMaybeCrashStatus() {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                SharedPrefHelper.getInstance().putInt("player_config", "4k_check_start", -1);
            }
        });
    }

    public static int getTotal4KToast() {
        return spSumToast4K;
    }

    public static String getH264CodecName() {
        return spH264CodecName;
    }

    /**
     * A null or empty name is ignored. The cached field changes only when the background task
     * runs, so getH264CodecName can return the old name right after this call.
     */
    public static void setH264CodecName(final String codecName) {
        if (!TextUtils.isEmpty(codecName)) {
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.d("write h264_codec");
                    SharedPrefHelper.getInstance().putString("player_config", H264_CODEC_NAME, codecName);
                    spH264CodecName = codecName;
                }
            });
        }
    }

    public static String getH265CodecName() {
        return spH265CodecName;
    }

    /**
     * Unlike the H.264 setter, there is no empty check here, so an empty string also replaces the
     * stored name. The cached field is updated only after the write.
     */
    public static void setH265CodecName(final String codecName) {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.d("write h265_codec");
                SharedPrefHelper.getInstance().putString("player_config", H265_CODEC_NAME, codecName);
                spH265CodecName = codecName;
            }
        });
    }

    /**
     * 1 routes to the land OS-player decision and 3 to the port decision. 2 reads the long-video
     * player type from settings and passes it through getLVVideoOSPlayer. Any other value gives
     * false.
     */
    public static boolean isUseOSPlayer(int playerType) {
        if (playerType == 1) {
            return landVideoOSPlayer();
        } else if (playerType == 3) {
            return portVideoOSPlayer();
        } else if (playerType == 2) {
            return getLVVideoOSPlayer((int) PluginSettings.inst().mLVLandVideoPlayerType.get());
        }
        return false;
    }

    /**
     * Types 1 and 2 share the same land own-player H.265 flag; type 3 uses the port flag, and
     * other values give false.
     */
    public static boolean ownPlayerUseH265(int playerType) {
        if (playerType == 1) {
            return PluginSettings.inst().mOwnLandPlayerUseH265.enable();
        } else if (playerType == 2) {
            return PluginSettings.inst().mOwnLandPlayerUseH265.enable();
        } else if (playerType == 3) {
            return PluginSettings.inst().mPortOwnPlayerH265Enable.enable();
        }
        return false;
    }

    /**
     * Filled by the player engine through the setters below and compared with the configured
     * choice in isDownToSoftDecode and isPortVideoDownToSoftDecode.
     */
    public static boolean sIsLandVideoSoftDecode = false;
    public static boolean sIsPortVideoSoftDecode = false;
    /**
     * Holds the last computed land OS-player choice before the force-hard veto. It is recomputed
     * on every landVideoOSPlayer call.
     */
    private static boolean sLandVideoOSPlayer = false;
    private static boolean sLandVideoSoftDecode = false;

    private static boolean sPortVideoSoftDecode = false;

    /**
     * Precedence is: local choice first, then the below-API-18 default (system player unless the
     * owner-player flag is on), then the remote flag. mForceHardPlayer vetoes the result in every
     * branch.
     */
    public static boolean landVideoOSPlayer() {
        if (spConfigLandOS != -1) {
            sLandVideoOSPlayer = spConfigLandOS == 1 ? true : false;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sLandVideoOSPlayer = true;
                if (PluginSettings.inst().mLandVideo18OwnerPlayerEnable.enable()) {
                    sLandVideoOSPlayer = false;
                }
            } else {
                sLandVideoOSPlayer = PluginSettings.inst().mLandVideoOSPlayerEnable.enable();
            }
        }
        return sLandVideoOSPlayer && !PluginSettings.inst().mForceHardPlayer.enable();
    }

    /**
     * A local override wins over the remote soft-decode flag, and mForceHardPlayer vetoes the
     * result either way.
     */
    public static boolean landVideoSoftDecode() {
        if (spConfigLandSoft != -1) {
            sLandVideoSoftDecode = spConfigLandSoft == 1 ? true : false;
        } else {
            sLandVideoSoftDecode = PluginSettings.inst().mLandVideoSoftDecodeEnable.enable();
        }
        return sLandVideoSoftDecode && !PluginSettings.inst().mForceHardPlayer.enable();
    }

    public static void setLandVideoSoftDecodeFromEngineInfo(boolean is) {
        sIsLandVideoSoftDecode = is;
    }

    public static void setPortVideoSoftDecodeFromEngineInfo(boolean is) {
        sIsPortVideoSoftDecode = is;
    }

    /**
     * True when the engine reports soft decoding although the configuration did not ask for it.
     * For example, engine true and landVideoSoftDecode() false give true.
     */
    public static boolean isDownToSoftDecode() {
        return sIsLandVideoSoftDecode && !landVideoSoftDecode();
    }

    public static boolean isPortVideoDownToSoftDecode() {
        return sIsPortVideoSoftDecode && !portVideoSoftDecode();
    }

    /**
     * The field is set first so the next landVideoOSPlayer call sees it. The preference write
     * happens on the calling thread, and the static block reloads it on the next launch.
     */
    public static void setLandVideoOSPlayer(boolean is) {
        spConfigLandOS = is ? 1 : 0;
        SharedPrefHelper.getInstance().putInt("player_config", LAND_VIDEO_OS_PLAYER,
                is ? 1 : 0);
    }

    /**
     * Memory-only override that lasts for the life of the process.
     */
    public static void setLandVideoSoftDecode(boolean is) {
        spConfigLandSoft = is ? 1 : 0;
    }

    public static void setPortVideoOSPlayer(boolean is) {
        // Same pattern as setLandVideoOSPlayer: immediate in memory, written synchronously for the
        // next launch.
        spConfigPortOS = is ? 1 : 0;
        SharedPrefHelper.getInstance().putInt("player_config", PORT_VIDEO_OS_PLAYER,
                is ? 1 : 0);
    }

    public static void setPortVideoSoftDecode(boolean is) {
        spConfigPortSoft = is ? 1 : 0;
    }

    /**
     * A local override wins. Otherwise mLandVideoSoftDecodeReplacePortVideo picks the source: when
     * on, the land soft-decode flag decides; when off, the port flag decides.
     */
    public static boolean portVideoSoftDecode() {
        if (spConfigPortSoft != -1) {
            sPortVideoSoftDecode = spConfigPortSoft == 1 ? true : false;
        } else {
            sPortVideoSoftDecode =
                    (!PluginSettings.inst().mLandVideoSoftDecodeReplacePortVideo.enable() && PluginSettings.inst().mPortVideoSoftDecodeEnable.enable())
                            || (PluginSettings.inst().mLandVideoSoftDecodeReplacePortVideo.enable() && PluginSettings.inst().mLandVideoSoftDecodeEnable.enable());
        }
        return sPortVideoSoftDecode;
    }

    /**
     * Same precedence as landVideoOSPlayer, using the port flags: local choice, then the
     * below-API-18 default, then the remote flag.
     */
    public static boolean portVideoOSPlayer() {
        if (spConfigPortOS != -1) {
            sPortVideoOSPlayer = spConfigPortOS == 1 ? true : false;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sPortVideoOSPlayer = true;
                if (PluginSettings.inst().mPortVideo18OwnerPlayerEnable.enable()) {
                    sPortVideoOSPlayer = false;
                }
            } else {
                sPortVideoOSPlayer = PluginSettings.inst().mPortVideoOSPlayerEnable.enable();
            }
        }
        return sPortVideoOSPlayer;
    }

    /**
     * Cache for portVideoOSPlayer. Declaring it below its use is legal because methods read static
     * fields at run time.
     */
    private static boolean sPortVideoOSPlayer = false;

    /**
     * 是否开启引擎信息展示
     */
    private static boolean sIsOpenEngineInfo = DebugUtils.isBuildDebug();

    /**
     * Toggles the engine info display at runtime; the starting value is whether this is a debug
     * build.
     */
    public static void openEningInfo(boolean openEngineInfo) {
        sIsOpenEngineInfo = openEngineInfo;
    }

    public static boolean isEngineInfoShow() {
        return sIsOpenEngineInfo;
    }

    /**
     * Live play info display follows the same rule: on in debug builds until changed with
     * openLivePlayInfo.
     */
    private static boolean sIsOpenLivePlayInfo = DebugUtils.isBuildDebug();
    public static void openLivePlayInfo(boolean openLiveInfo) {
        sIsOpenLivePlayInfo = openLiveInfo;
    }

    public static boolean isLivePlayInfoShow() {
        return sIsOpenLivePlayInfo;
    }

    /**
     * 横版服务器h265开关
     */
    private static int sOpenH265 = -1;

    /**
     * 系统播放器使用H265开关-实验
     */
    private static int sLandOsPlayerUseH265ByExperiment = -1;

    /**
     * 设置是否横版服务器h265开关
     * @param status true 开启h265 false，关闭h265
     */
    public static void setLandVideoOpenH265(boolean status) {
        // Any call moves the land H.265 choice out of -1, and from then on isLandVideoOpenH265
        // returns this choice ahead of every other rule.
        sOpenH265 = status ? 1 : 0;
    }

    public static void setLandOsPlayerUseH265ByExperiment(int experiment) {
        // -1 leaves the experiment out. A positive value enables H.265 and 0 or a negative value
        // disables it, but only while the land system player is in use.
        sLandOsPlayerUseH265ByExperiment = experiment;
    }

    /**
     * 是否打开横版视频H265开关
     */
    public static boolean isLandVideoOpenH265() {
        //同屏如果用户点击过切换了分辨率以设置里面为准
        if (sOpenH265 != -1) {
            return sOpenH265 == 1;
        }

        // The experiment applies only when the system player is chosen. With the own player it is
        // skipped even if it is set.
        if (landVideoOSPlayer() && sLandOsPlayerUseH265ByExperiment != -1) {
            return sLandOsPlayerUseH265ByExperiment > 0;
        }

        if (PluginSettings.inst().mLandSystemVideoForce264.enable()) {
            if (landVideoOSPlayer()) {
                return PluginSettings.inst().mLandSystemVideoH265Enable.enable();
            }
            // Here && binds tighter than ||, so the result is mLandVideoH265Enable OR (the
            // 4K-linked flag AND the 4K30 flag). For example, false, true, true gives true.
            return PluginSettings.inst().mLandVideoH265Enable.enable()
                   || PluginSettings.inst().mLandVideoH265EnableWith4KEnable.enable() && PluginSettings.inst().mLandVideo4K30Enable.enable();
        } else {
            if (PluginSettings.inst().mLandVideoH265EnableWith4KEnable.enable()) {
                // When H.265 is tied to 4K, enabling 4K30 alone is enough to open H.265, whichever
                // player is chosen.
                return verifyLandH265FromOSPlayer() || PluginSettings.inst().mLandVideo4K30Enable.enable();
            } else {
                return verifyLandH265FromOSPlayer();
            }
        }
    }

    /**
     * Picks the H.265 flag that matches the player: the system-player flag when
     * landVideoOSPlayer() is true, otherwise the own-player flag.
     */
    public static boolean verifyLandH265FromOSPlayer() {
        if (landVideoOSPlayer()) {
            return PluginSettings.inst().mLandSystemVideoH265Enable.enable();
        } else {
            return PluginSettings.inst().mLandVideoH265Enable.enable();
        }
    }

    /**
     * 竖版服务h265开关
     */
    private static int portVideoOpenH265 = -1;
    /**
     * 系统竖版播放器使用H265开关-实验
     */
    private static int portVideoOsPlayerUse265ByExperiment = -1;

    /**
     * 设置是否竖版服务器h265开关
     * @param status true 开启h265 false，关闭h265
     */
    public static void setPortVideoOpenH265(boolean status) {
        portVideoOpenH265 = status ? 1 : 0;
    }

    public static void setPortVideoOsPlayerUse265ByExperiment(int experiment) {
        // -1 means no experiment. It is consulted only by verifyPortH265FromOSPlayer, and only
        // when the port system player is chosen.
        portVideoOsPlayerUse265ByExperiment = experiment;
    }

    /**
     * 竖版视频是否开启h265
     */
    public static boolean isPortVideoOpenH265() {
        //同屏如果用户点击过切换了分辨率以设置里面为准
        if (portVideoOpenH265 == -1) {
            // When the land setting replaces the port one, the land flags are evaluated directly
            // through verifyLandH265FromOSPlayer. The land local choice and the land experiment
            // are not consulted on this path.
            if (PluginSettings.inst().mLandVideoH265EnableReplacePortVideo.enable()) {
                if (PluginSettings.inst().mLandVideoH265EnableWith4KEnable.enable()) {
                    return verifyLandH265FromOSPlayer() || PluginSettings.inst().mLandVideo4K30Enable.enable();
                } else {
                    return verifyLandH265FromOSPlayer();
                }
            } else {
                return verifyPortH265FromOSPlayer();
            }
        }
        // Reached only after setPortVideoOpenH265, which stores 1 or 0.
        return portVideoOpenH265 == 1;
    }

    /**
     * For the port system player, an experiment value other than -1 decides (positive means on).
     * Otherwise the system-player flag decides, and the own port player always uses
     * mPortVideoH265Enable.
     */
    public static boolean verifyPortH265FromOSPlayer() {
        if (portVideoOSPlayer()) {
            if (portVideoOsPlayerUse265ByExperiment != -1) {
                return portVideoOsPlayerUse265ByExperiment > 0;
            }
            return PluginSettings.inst().mPortSystemVideoH265Enable.enable();
        }
        return PluginSettings.inst().mPortVideoH265Enable.enable();
    }

    public static boolean isLandVideoOpen4K30() {
        boolean result = false;
        //用户实验
        if (!PluginSettings.inst().mEnablePlayTest.enable()) {
            result = PluginSettings.inst().mLandVideo4K30Enable.enable();
        } else {
            // With play tests enabled, an untested device (RESULT_UNKNOWN) still counts as
            // allowed; only RESULT_UNSUPPORT blocks.
            result = spTestResult4K != RESULT_UNSUPPORT;
        }
        //软解的情况不开启4K30
        return !landVideoSoftDecode() && result;
    }


    /**
     * 横屏能否播放4k
     */
    public static boolean isCastLandVideoOpen4K30() {
        // A stored RESULT_UNSUPPORT outranks the remote 4K30 flag. Otherwise the flag, or a stored
        // RESULT_SUPPORT, allows 4K.
        if (spTestResult4K == RESULT_UNSUPPORT) {
            return false;
        } else {
            if (PluginSettings.inst().mLandVideo4K30Enable.enable()) {
                return true;
            }
            return spTestResult4K == RESULT_SUPPORT;
        }
    }

    /**
     * True when the test failed, or when no result exists and either play tests are disabled or
     * soft decoding is active.
     */
    private static boolean isCastLand4K30InBlack() {
        if (spTestResult4K == RESULT_UNKNOWN) {
            if (!PluginSettings.inst().mEnablePlayTest.enable()) {
                return true;
            } else if (landVideoSoftDecode()) {
                return true;
            }
        }
        return PlayerLocalDefaultSettings.spTestResult4K == RESULT_UNSUPPORT;
    }

    /**
     * Example: flag off, result unknown, play tests disabled → not open and in the black list →
     * true. With the same state but play tests on and hard decoding, the result is false.
     */
    public static boolean is4K30Black() {
        return !PlayerLocalDefaultSettings.isCastLandVideoOpen4K30() &&
                PlayerLocalDefaultSettings.isCastLand4K30InBlack();
    }

    /**
     * 短视频 dash
     */
    private static int sOpenShortVideoDash = -1;

    /**
     * 短视频 MP4 Bash
     */
    private static int sOpenShortVideoMp4Bash = -1;

    public static void setOpenShortVideoDash(boolean status) {
        sOpenShortVideoDash = status ? 1 : 0;
    }

    private static int sOpenNarrowScreenLowResolution = -1;

    /**
     * Tri-state: -1 defers to mShortVideoCanConfigDash, 1 forces on, and any other stored value
     * (0) forces off.
     */
    public static boolean isShortVideoDashOpened() {
        boolean isOpened = true;
        if (sOpenShortVideoDash == -1) {
            isOpened = PluginSettings.inst().mShortVideoCanConfigDash.enable();
        } else if (sOpenShortVideoDash != 1) {
            isOpened = false;
        }
        return isOpened;
    }

    public static void setOpenShortVideoMp4Bash(boolean status) {
        sOpenShortVideoMp4Bash = status ? 1 : 0;
    }

    /**
     * Same tri-state rule as the dash check, using mShortVideoCanConfigMp4Bash as the fallback.
     */
    public static boolean isShortVideoMp4BashOpened() {
        boolean isOpened = true;

        if (sOpenShortVideoMp4Bash == -1) {
            isOpened = PluginSettings.inst().mShortVideoCanConfigMp4Bash.enable();
        } else if (sOpenShortVideoMp4Bash != 1) {
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * 短视频窄屏低分辨率(360P)标签展示开关
     * 如果未进行设置，则使用setting中的配置
     */
    public static void setNarrowScreenLowResolutionOpened(boolean status) {
        sOpenNarrowScreenLowResolution = status ? 1 : 0;
    }

    /**
     * -1 defers to the remote flag, 1 shows the label, and 0 hides it.
     */
    public static boolean isNarrowScreenLowResolutionOpened() {
        boolean show = true;
        if (sOpenNarrowScreenLowResolution == -1) {
            show = PluginSettings.inst().mShortVideoNarrowScreenLowResolution.enable();
        } else if (sOpenNarrowScreenLowResolution != 1) {
            show = false;
        }
        return show;
    }

    public static boolean isLowerDevice() {
        return DeviceUtils.checkLowDevice();
    }

    public static boolean isCloseAutoPlay() {
        return PluginSettings.inst().mCloseAutoPlay.enable();
    }

    public static boolean isCloseLiveAutoPlay() {
        return PluginSettings.inst().mCloseLiveAutoPlay.enable();
    }

    /**
     * Codes in precedence order: "3" for a stored unsupported result, "1" when the remote 4K30
     * flag is on, "2" for a stored supported result, and "4" for everything else, including an
     * unknown result with the flag off.
     */
    public static String initLandVideoOpen4k30Param() {
        String result;
        if (spTestResult4K == RESULT_UNSUPPORT) {
            result = "3";
        } else {
            if (PluginSettings.inst().mLandVideo4K30Enable.enable()) {
                result = "1";
            } else if (spTestResult4K == RESULT_SUPPORT) {
                result = "2";
            } else {
                result = "4";
            }
        }
        return result;
    }

    /**
     * Unlike isCastLandVideoOpen4K30, the remote flag wins here even when the stored test result
     * is RESULT_UNSUPPORT.
     */
    public static boolean is4kSupport() {
        if (PluginSettings.inst().mLandVideo4K30Enable.enable()) {
            return true;
        } else {
            return spTestResult4K == RESULT_SUPPORT;
        }
    }

    /**
     * 获取总机内存
     */
    public static long getTotalMemory(Context context) {
        // Returns -1 for a null context, a missing ActivityManager, or any failure in the
        // /proc/meminfo path.
        if (context == null) {
            return -1L;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return -1L;
            }
            // totalMem is in bytes and is divided down to KB; for example, 2,147,483,648 bytes
            // gives 2,097,152 KB.
            am.getMemoryInfo(info);
            //单位KB
            return info.totalMem / 1024;
        } else {
            long memory = -1L;
            BufferedReader bufr = null;
            try {
                // Before API 16 the kernel file is parsed instead. A line such as "MemTotal:
                // 2048000 kB" splits on ":" and then on " " to give 2048000, already in KB. If no
                // line matches, parsing "" throws, the exception is swallowed, and -1 is returned.
                bufr = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);
                String line = null;
                String memoryLine = "";
                while ((line = bufr.readLine()) != null) {
                    if (line.contains("MemTotal")) {
                        memoryLine = line.split(":")[1].trim();
                        break;
                    }
                }
                bufr.close();
                memory = Long.parseLong(memoryLine.split(" ")[0].trim());
            } catch (Exception e) {
            } finally {
                // Covers the exception path, where the close inside the try was skipped.
                IOUtils.close(bufr);
            }
            return memory;
        }
    }

    /**
     * 获取可用内存
     */
    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return -1L;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return -1L;
            }
            // availMem is in bytes as well; dividing by 1024 keeps the result in KB, matching the
            // /proc/meminfo branch.
            am.getMemoryInfo(info);
            //单位KB
            return info.availMem / 1024;
        } else {
            long memory = -1L;
            BufferedReader bufr = null;
            try {
                bufr = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);
                String line = null;
                String memoryLine = "";
                while ((line = bufr.readLine()) != null) {
                    // Same parsing as getTotalMemory, but for the "MemAvailable" line. A file
                    // without that line leads to -1 through the swallowed parse exception.
                    if (line.contains("MemAvailable")) {
                        memoryLine = line.split(":")[1].trim();
                        break;
                    }
                }
                bufr.close();
                memory = Long.parseLong(memoryLine.split(" ")[0].trim());
            } catch (Exception e) {
            } finally {
                IOUtils.close(bufr);
            }
            return memory;
        }
    }

    //获取手机总存储空间
    public static long getTotalROMSize() {
        // Result is in bytes for external storage: -1 when it is not writable, and 0 when StatFs
        // fails (the exception is passed to Logger.throwException).
        long totalSize = 0;
        if (EnvironmentUtils.isExternalStorageWritable()) {
            try {
                StatFs stat = new StatFs(EnvironmentUtils.getSDCardPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    totalSize = stat.getTotalBytes();
                } else {
                    // Older APIs multiply block size by block count; for example, 4,096 ×
                    // 1,000,000 blocks gives 4,096,000,000 bytes.
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getBlockCount();
                    totalSize = blockSize * availableBlocks;
                }
            } catch (Exception e) {
                Logger.throwException(e);
            }
        } else {
            //todo:是否要统计非sd卡上的存储空间。
            totalSize = -1;
        }
        return totalSize;
    }


    /*--------------End 跟播放器相关的setting动态拉取方法--------------*/
}
