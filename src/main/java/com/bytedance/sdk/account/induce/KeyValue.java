/*
 * Immutable pair of a string key and a long amount.
 */
package com.bytedance.sdk.account.induce;

public class KeyValue {
    final String key;
    final long amount;
    public KeyValue(String key, long amount) {
        this.key = key;
        this.amount = amount;
    }
}
