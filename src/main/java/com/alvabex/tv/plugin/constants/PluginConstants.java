/*
 * Holds a default tag and name as public static, non-final fields that any code can reassign.
 */
package com.alvabex.tv.plugin.constants;

public class PluginConstants {
    public static String defaultTag = "";
    public static String defaultName = "";
}
