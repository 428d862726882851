// Stand-in for the bytebridge SDK's SynchronizeType: whether a bridge call answers at once or later.
package com.bytedance.sdk.bytebridge.base.model;

public enum SynchronizeType {
    SYNC,
    ASYNC
}
