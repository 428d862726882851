// Replacement for the live SDK's protobuf runtime: a message decoder; all the renamed decoder
// interfaces extend it, so one class-to-decoder map can hold any of them.
package com.bytedance.android.tools.decoder.core;

import com.bytedance.android.tools.adapter.base.Adapter;

public interface ModelDecoder extends Adapter {
    Object decode(MessageReader reader);
}
