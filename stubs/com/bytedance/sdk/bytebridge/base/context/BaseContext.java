// Stand-in for the bytebridge SDK's BaseContext: the base of the page contexts a bridge call comes from.
package com.bytedance.sdk.bytebridge.base.context;

public interface BaseContext {
}
