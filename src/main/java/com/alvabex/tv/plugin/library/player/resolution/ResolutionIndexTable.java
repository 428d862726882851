package com.alvabex.tv.plugin.library.player.resolution;

/**
 * Maps the old stored resolution index (the engine's Resolution index, 0..9) to the resolution code
 * (the height: 360, 480, 540, 720, 1080, 1820, 2560, 4096) that the v2 preference stores.
 */
public final class ResolutionIndexTable {

    private static final int[] INDEX_TO_CODE = {
            360,  // Standard
            480,  // High
            540,  // H_High
            720,  // SuperHigh
            1080, // ExtremelyHigh
            1820, // ExtremelyHighPlus
            2560, // TwoK
            4096, // FourK
            1080, // ExtremelyHigh_50F
            1080, // ExtremelyHigh_60F
    };

    private ResolutionIndexTable() {
    }

    /**
     * @return the code for an index in 0..9, -1 for any other index
     */
    public static int indexToCode(int index) {
        if (index < 0 || index >= INDEX_TO_CODE.length) {
            return -1;
        }
        return INDEX_TO_CODE[index];
    }

    /** Converts a v1 preference value (an index) to the v2 value (a code). */
    public static int toV2Index(int v1Index) {
        return indexToCode(v1Index);
    }
}
