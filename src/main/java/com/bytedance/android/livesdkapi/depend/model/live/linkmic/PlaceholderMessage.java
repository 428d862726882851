/*
 * A message type with no fields; its adapter returns an empty instance after reading input.
 */
package com.bytedance.android.livesdkapi.depend.model.live.linkmic;

public class PlaceholderMessage {
}
