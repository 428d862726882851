/*
 * Single-method listener that is handed an integer time value.
 */
package com.alvabex.tv.plugin.service.ad.layer;

public interface TimeListener {
    public void setTime(int time);
}
