/*
 * One play entry of an immersion list: a type and a detail number.
 */
package com.alvabex.tv.plugin.bean;

public class ImmersionPlayInfo {
    public int type;

    public long detail;
}
