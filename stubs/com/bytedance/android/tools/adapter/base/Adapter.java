// Replacement for the live SDK's protobuf-adapter marker type: every model decoder is an Adapter.
package com.bytedance.android.tools.adapter.base;

public interface Adapter {
}
