// Stand-in for the operator authentication SDK's set-top box hardware access: there is no operator box here, so every query fails.
package com.lanvezo.ott.hal;

import android.content.Context;

public class BSPSystem {
    private static final BSPSystem INSTANCE = new BSPSystem();

    public static BSPSystem getInstance(Context context, String name) {
        return INSTANCE;
    }

    private static UnsupportedOperationException noBox() {
        return new UnsupportedOperationException("no set-top box hardware here");
    }

    public String getSn() {
        throw noBox();
    }

    public String getGdSn() {
        throw noBox();
    }

    public String getTerminalType() {
        throw noBox();
    }

    public String getFirmwareVersion() {
        throw noBox();
    }

    public String getMac() {
        throw noBox();
    }
}
