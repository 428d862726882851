/*
 * One play_list entry of ImmersionInfo, holding a type code and a detail value.
 */
package com.alvabex.tv.plugin.library.common.model;

public class ImmersionPlayInfo {
    public int type;
    public long detail;

}
