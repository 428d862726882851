/*
 * Callback interface that receives BusEvent objects.
 */
package com.ss.android.bus;

public interface BusListener {
    void onEvent(BusEvent busEvent);
}
