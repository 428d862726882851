/*
 * Treats a stream as premium only when its business model has video type 2 and its attribute has
 * the bit with value 2 or 262144 set; a null stream gives false.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class PremiumStreamChecker {
    public static boolean isPremiumStream(StreamBean stream) {
        if (stream == null) return false;
        boolean isTypeMatch = stream.businessModel.videoType == 2;
        boolean hasAttributeHint =
                AlbumAttributeUtils.hasAnyKnownAttributeBit(stream.businessModel.lv_attribute)
                        || AlbumAttributeUtils.hasAttributeBit18(stream.businessModel.lv_attribute);
        return isTypeMatch && hasAttributeHint;
    }
}
