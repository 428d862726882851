/*
 * Supplies one integer on request; the manager hands it to tasks.
 */
package com.bytedance.benchmark;

public interface ValueSource {
    public int getValue();
}
