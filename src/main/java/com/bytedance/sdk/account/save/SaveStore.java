/*
 * Marker interface with no methods; DefaultSaveStore provides its singleton instance.
 */
package com.bytedance.sdk.account.save;

public interface SaveStore {
}
