/*
 * A message type with no fields; its adapter returns a new instance once the input has been read.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

public class EmptyMessage {
}
