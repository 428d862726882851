package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.livesdk.chatroom.roommodel.CollapseModel;
import com.bytedance.android.livesdk.chatroom.roommodel.CollapseModelAdapter;
import com.bytedance.android.livesdk.chatroom.roommodel.EntranceAdapter;
import com.bytedance.android.livesdk.chatroom.roommodel.EntranceConfig;
import com.bytedance.android.livesdk.chatroom.roommodel.EntranceConfigAdapter;
import com.bytedance.android.livesdk.chatroom.roommodel.HighlightText;
import com.bytedance.android.livesdk.chatroom.roommodel.HighlightTextAdapter;
import com.bytedance.android.purelive.enter.PureEnterResult;
import com.bytedance.android.purelive.enter.PureEnterResultParser;
import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.Map;

/**
 * Registers the adapters for the room models and the room entry result that the other registrars
 * leave out.
 */
public final class ExtensionAdapters {
    /**
     * Entries go into the caller's map, replacing any existing entry for the same class. A null
     * map throws NullPointerException. Each call creates new adapter instances.
     */
    public final void registerAdapters(Map<Class, Adapter> adapters) {
        adapters.put(CollapseModel.class, new CollapseModelAdapter());
        // EntranceConfig and its nested Entrance are separate keys.
        adapters.put(EntranceConfig.class, new EntranceConfigAdapter());
        adapters.put(EntranceConfig.Entrance.class, new EntranceAdapter());
        adapters.put(HighlightText.class, new HighlightTextAdapter());
        adapters.put(PureEnterResult.class, new PureEnterResultParser());
    }
}
