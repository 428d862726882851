/*
 * These are the fixed device names that changeDeviceName accepts, and getValue returns the display
 * string attached to each constant.
 */
package com.alvabex.tv.plugin.projectcast;

public enum DeviceName {
    NAME_1("我的鲜时光"),
    NAME_2("客厅的鲜时光"),
    NAME_3("卧室的鲜时光");

    private final String value;

    DeviceName(String value) {
        this.value=value;
    }

    public final String getValue() {
        return this.value;
    }
}
