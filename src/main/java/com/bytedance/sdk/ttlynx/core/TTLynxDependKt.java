/*
 * Empty holder class with no members.
 */
package com.bytedance.sdk.ttlynx.core;

public final class TTLynxDependKt {

}
