// Stand-in for the Wasu video SDK's error codes: a full code joins the error class and the detail code.
package com.nornezo.error;

public class ErrorCode {
    public static String fullError(String code, String detail) {
        return code + "-" + detail;
    }
}
