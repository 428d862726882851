/*
 * Tests whether a nullable attribute word has the bit with value 2 or the bit with value 262144
 * set. It applies the same tests to an album and an episode together, so either one can carry the
 * flag. A null word, or a null album and episode, gives false. The pay, VIP and known-bit methods
 * only delegate to these two tests.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Episode;

public final class AlbumAttributeUtils {
    public static boolean hasAttributeBit2(Long lvAttribute) {
        if (lvAttribute == null) return false;

        // Both Longs unbox here. Each mask is positive, so the AND is never negative and > 0 means
        // the bit is set: 3 & 2 = 2 gives true, and 4 & 2 = 0 gives false.
        return (lvAttribute & LV_ATTRIBUTE_BIT2_MASK) > 0;
    }

    /**
     * A null object is skipped rather than read. When both are present, the result is true if
     * either attribute has the bit.
     */
    public static boolean hasBit2ForAlbumOrEpisode(Album album, Episode episode) {
        if (album == null && episode == null) {
            return false;
        } else if (album == null) {
            return AlbumAttributeUtils.hasAttributeBit2(episode.attribute);
        } else if (episode == null) {
            return AlbumAttributeUtils.hasAttributeBit2(album.attribute);
        } else {
            return AlbumAttributeUtils.hasAttributeBit2(album.attribute) ||
                    AlbumAttributeUtils.hasAttributeBit2(episode.attribute);
        }
    }

    public static boolean hasAttributeBit18(Long lvAttribute) {
        if (lvAttribute == null) return false;
        // For example, 262146 & 262144 = 262144, which gives true.
        return (lvAttribute & LV_ATTRIBUTE_BIT18_MASK) > 0;
    }

    public static boolean hasBit18ForAlbumOrEpisode(Album album, Episode episode) {
        if (album == null && episode == null) {
            return false;
        } else if (album == null) {
            return hasAttributeBit18(episode.attribute);
        } else if (episode == null) {
            return hasAttributeBit18(album.attribute);
        } else {
            return hasAttributeBit18(album.attribute) ||
                    hasAttributeBit18(episode.attribute);
        }
    }

    /**
     * A null word gives false, because each test returns false on null.
     */
    public static boolean hasAnyKnownAttributeBit(Long lvAttribute) {
        return hasAttributeBit2(lvAttribute) || hasAttributeBit18(lvAttribute);
    }

    /** Other names the callers use: paid in any way, VIP-only (bit 18), and any known bit. */
    public static boolean isPayAttribute(Long lvAttribute) {
        return hasAnyKnownAttributeBit(lvAttribute);
    }

    public static boolean isVipAttribute(Long lvAttribute) {
        return hasAttributeBit18(lvAttribute);
    }

    public static boolean hasKnownAttributeBit(Long lvAttribute) {
        return hasAnyKnownAttributeBit(lvAttribute);
    }

    /**
     * The masks are boxed Longs and unbox in each AND, so they must stay non-null.
     */
    private static final Long LV_ATTRIBUTE_BIT2_MASK = 2L; // 1 << 1
    private static final Long LV_ATTRIBUTE_BIT18_MASK = 262144L; // 1 << 18
}
