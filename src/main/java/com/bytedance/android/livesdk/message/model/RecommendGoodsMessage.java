/*
 * Goods recommendation message compared by its base message id.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class RecommendGoodsMessage extends BaseMessage {
    public RecommendGoodsMessage() {
        this.type = MessageType.RECOMMEND_GOODS;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when base message ids match, which needs both base messages non-null; hashCode
        // hashes that id with 17 so equal objects hash alike.
        return (obj instanceof RecommendGoodsMessage) && getBaseMessage().messageId == ((RecommendGoodsMessage) obj).getBaseMessage().messageId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(17, Long.valueOf(getBaseMessage().messageId));
    }
}
