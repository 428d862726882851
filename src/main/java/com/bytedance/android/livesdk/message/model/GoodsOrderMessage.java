/*
 * Goods order message that always allows text and is compared by message id.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class GoodsOrderMessage extends BaseMessage {
    public GoodsOrderMessage() {
        this.type = MessageType.GOODS_ORDER;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when base message ids match, which needs both base messages non-null; hashCode
        // uses the same id so equal messages hash alike.
        return (obj instanceof GoodsOrderMessage) && getBaseMessage().messageId == ((GoodsOrderMessage) obj).getBaseMessage().messageId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(17, Long.valueOf(getBaseMessage().messageId));
    }

    @Override
    public boolean canText() {
        return true;
    }
}
