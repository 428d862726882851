// Stand-in for the set-top box's operator account provider: this machine has no operator account, so it reports none.
package com.iptv.account;

import android.content.Context;

public class AccountProvider {
    private final String operatorCode;
    private final String key;

    private AccountProvider(String operatorCode, String key) {
        this.operatorCode = operatorCode;
        this.key = key;
    }

    public static AccountProvider create(String operatorCode, String key, Context context) {
        return new AccountProvider(operatorCode, key);
    }

    /** The operator account of the box; empty, as no operator has signed this box in. */
    public String getAccount() {
        return "";
    }

    /** The box's serial number as the operator knows it; empty without an operator account. */
    public String getSerialNumber() {
        return "";
    }
}
