package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.decoder.core.MessageReader;

/**
 * Decodes a BattleDetail; it has the fields of a BattleInfo.
 */
public final class BattleDetailAdapter extends BattleInfoAdapter {
    public static BattleDetail read(MessageReader reader) {
        return decodeInto(reader, new BattleDetail());
    }

    @Override
    public Object decode(MessageReader reader) {
        return read(reader);
    }
}
