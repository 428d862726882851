package com.alvabex.tv.plugin.action;

public class ActionUtils {
    /**
     * 将 boolean 转为 int 类型
     *
     * @param value true or false
     *
     * @return 1 or 0
     */
    public static int toInt(boolean value) {
        // Maps true to 1 and false to 0, so a flag can be sent as a numeric parameter.
        return value ? 1 : 0;
    }

}
