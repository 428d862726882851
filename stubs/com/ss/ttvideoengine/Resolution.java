// Stand-in for the video engine's Resolution: the stream levels, ordered from lowest to highest, named by their definition.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard("360p"),
    High("480p"),
    H_High("540p"),
    SuperHigh("720p"),
    ExtremelyHigh("1080p"),
    ExtremelyHighPlus("1080p+"),
    TwoK("2k"),
    FourK("4k"),
    ExtremelyHigh_50F("1080p50"),
    ExtremelyHigh_60F("1080p60"),
    ExtremelyHigh_120F("1080p120"),
    SuperHigh_HDR("720p_hdr"),
    ExtremelyHigh_HDR("1080p_hdr"),
    Undefine("");

    private final String definition;

    Resolution(String definition) {
        this.definition = definition;
    }

    public int getIndex() {
        return ordinal();
    }

    /** The definition of this level for a stream type; audio and video share the names here. */
    public String toString(int type) {
        return definition;
    }

    @Override
    public String toString() {
        return definition;
    }

    public static String toString(Resolution resolution) {
        return resolution == null ? "" : resolution.definition;
    }

    /** The level with this definition, or null. */
    public static Resolution fromDefinition(String definition) {
        for (Resolution resolution : values()) {
            if (resolution.definition.equals(definition)) {
                return resolution;
            }
        }
        return null;
    }
}
