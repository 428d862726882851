// Stand-in for the operator authentication SDK's timeout mapping: the return code stands as it is.
package com.lanvezo.ott.net;

public class TimeoutUtils {
    public static int resolveTimeout(int type, int retCode, int resultCode) {
        return retCode;
    }
}
