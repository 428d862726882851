/*
 * Public index and definition strings with no accessors or validation.
 */
package com.alvabex.tv.plugin.library.common.model;

public class WasuSdkBean {

    public String index;

    public String definition;
}
