/*
 * Converts between the video engine's Resolution values, pixel-height codes and small indexes, and
 * steps resolutions up or down a fixed ladder. It also keeps a cached list of selectable
 * resolutions, capped by a settings value. Codes 0-9 are treated as indexes and translated through
 * ResolutionIndexTable first. The code 9999 stands for whatever ResolutionSelector currently uses,
 * so resolutionToCodeWithFlag and codeToResolution can round-trip the current choice.
 */
package com.alvabex.tv.plugin.library.player.resolution;

import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.List;

public class ResolutionUtils {

    /**
     * A static list shared by all callers. getSupportedResolutions returns it directly, so edits
     * by callers, removeFourK or addFourK persist in it.
     */
    private static List<Resolution> resolutions = new ArrayList<>();

    public static List<Resolution> getSupportedResolutions() {
        // Rebuilds when the list has zero or one entry, clearing any single leftover entry first.
        if (resolutions.isEmpty() || resolutions.size() == 1) {
            resolutions.clear();
            // The height comes from the highest-resolution setting, and the landscape 4K30 switch
            // forces 4096.
            int resolutionHeight =
                    (int) PluginSettings.inst().mHighestVideoResolutionV2.get();
            if (PlayerLocalDefaultSettings.isLandVideoOpen4K30()) {
                resolutionHeight = 4096;
            }

            // Each height lists the steps from High up to it in ascending order, so 1080 gives
            // High, SuperHigh and ExtremelyHigh. Any other height leaves the list empty, and it is
            // rebuilt on the next call.
            if (resolutionHeight == 4096) {
                resolutions.add(Resolution.High);
                resolutions.add(Resolution.SuperHigh);
                resolutions.add(Resolution.ExtremelyHigh);
                resolutions.add(Resolution.ExtremelyHighPlus);
                resolutions.add(Resolution.FourK);
            } else if (resolutionHeight == 1820) {
                resolutions.add(Resolution.High);
                resolutions.add(Resolution.SuperHigh);
                resolutions.add(Resolution.ExtremelyHigh);
                resolutions.add(Resolution.ExtremelyHighPlus);
            } else if (resolutionHeight == 1080) {
                resolutions.add(Resolution.High);
                resolutions.add(Resolution.SuperHigh);
                resolutions.add(Resolution.ExtremelyHigh);
            } else if (resolutionHeight == 720) {
                resolutions.add(Resolution.High);
                resolutions.add(Resolution.SuperHigh);
            } else if (resolutionHeight == 480) {
                resolutions.add(Resolution.High);
            }
        }
        return resolutions;
    }

    public static void removeFourK() {
        if (resolutions.contains(Resolution.FourK)) {
            resolutions.remove(Resolution.FourK);
        }
    }

    /**
     * Appends FourK at the end. On an empty list this gives one entry, which the next
     * getSupportedResolutions call clears when it rebuilds.
     */
    public static void addFourK() {
        if (!resolutions.contains(Resolution.FourK)) {
            resolutions.add(Resolution.FourK);
        }
    }

    /**
     * @param code 360,480,540,720,1080,1820,4096 or an index below 10
     * @return 0-5 or 7, -1 on error
     */
    public static int codeToIndex(int code) {
        // For example 720 gives 3, an index is first turned into its height, and 2560 has no case
        // and gives -1.
        if (code >= 0 && code < 10) {
            // code is index
            code = ResolutionIndexTable.indexToCode(code);
        }

        switch (code) {
            case 360:
                return 0;
            case 480:
                return 1;
            case 540:
                return 2;
            case 720:
                return 3;
            case 1080:
                return 4;
            case 1820:
                return 5;
            case 4096:
                return 7;
            case -1:
                return -1;
            default:
                return -1;
        }
    }

    /**
     * @param code 360,480,720,1080,1820,2k,4k,9999
     */
    public static Resolution codeToResolution(int code) {
        // Unlike codeToIndex, an unknown code falls back to ExtremelyHigh instead of an error
        // value. 2560 maps to TwoK, and 9999 returns ResolutionSelector's current resolution.
        if (code >= 0 && code < 10) {
            // code is index
            code = ResolutionIndexTable.indexToCode(code);
        }

        switch (code) {
            case 360:
                return Resolution.Standard;
            case 480:
                return Resolution.High;
            case 540:
                return Resolution.H_High;
            case 720:
                return Resolution.SuperHigh;
            case 1080:
                return Resolution.ExtremelyHigh;
            case 1820:
                return Resolution.ExtremelyHighPlus;
            case 2560:
                return Resolution.TwoK;
            case 4096:
                return Resolution.FourK;
            case -1:
                return Resolution.Undefine;
            case 9999:
                return ResolutionSelector.instance.getCurrentResolution();
            default:
                return Resolution.ExtremelyHigh;
        }
    }

    /**
     * FourK drops straight to ExtremelyHigh, skipping ExtremelyHighPlus. High, Standard,
     * ExtremelyHighPlus and every other value come back unchanged, so High is the floor.
     */
    public static Resolution stepDownResolution(Resolution cur) {
        if (cur == Resolution.FourK) {
            return Resolution.ExtremelyHigh;
        } else if (cur == Resolution.ExtremelyHigh) {
            return Resolution.SuperHigh;
        } else if (cur == Resolution.SuperHigh) {
            return Resolution.High;
        } else {
            return cur;
        }
    }

    /**
     * Same ladder as stepDownResolution, but the 1080 variants (Plus, 50, 60 and 120 frame, and
     * HDR) also drop to SuperHigh, and SuperHigh_HDR drops to High.
     */
    public static Resolution stepDownSkipHdr(Resolution cur) {
        if (cur == Resolution.FourK) {
            return Resolution.ExtremelyHigh;
        } else if (cur == Resolution.ExtremelyHigh
                || cur == Resolution.ExtremelyHighPlus
                || cur == Resolution.ExtremelyHigh_50F
                || cur == Resolution.ExtremelyHigh_60F
                || cur == Resolution.ExtremelyHigh_120F
                || cur == Resolution.ExtremelyHigh_HDR) {
            return Resolution.SuperHigh;
        } else if (cur == Resolution.SuperHigh
                || cur == Resolution.SuperHigh_HDR) {
            return Resolution.High;
        } else {
            return cur;
        }
    }

    /**
     * Climbs the ladder High, SuperHigh, ExtremelyHigh, FourK; FourK and anything off the ladder
     * stay unchanged.
     */
    public static Resolution stepUpResolution(Resolution cur) {
        if (cur == Resolution.High) {
            return Resolution.SuperHigh;
        } else if (cur == Resolution.SuperHigh) {
            return Resolution.ExtremelyHigh;
        } else if (cur == Resolution.ExtremelyHigh) {
            return Resolution.FourK;
        } else {
            return cur;
        }
    }

    /**
     * @param resolution resolution
     * @return 360,480,540,720,1080,1820,2k,4k, -1 on none of them
     */
    public static int resolutionToCode(Resolution resolution) {
        return resolutionToCodeWithFlag(resolution, false);
    }

    /**
     * @param getCurrent whether use current resolution code or the resolution param
     * @return 360,480,540,720,1080,1820,2k,4k, -1 on none of them
     */
    public static int resolutionToCodeWithFlag(Resolution resolution, boolean getCurrent) {
        // True returns 9999 without reading resolution, and codeToResolution maps that back to the
        // current resolution. With false, a null resolution throws NullPointerException in the
        // enum switch.
        if (getCurrent) {
            return 9999;
        }

        switch (resolution) {
            case Undefine:
                return -1;
            case Standard:
                return 360;
            case High:
                return 480;
            case H_High:
                return 540;
            case SuperHigh:
                return 720;
            case ExtremelyHigh:
                return 1080;
            case ExtremelyHighPlus:
                return 1820;
            case TwoK:
                return 2560;
            case FourK:
                return 4096;
            default:
                return -1;
        }
    }
}
