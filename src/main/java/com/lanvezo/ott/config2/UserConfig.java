/*
 * Reads the stored user identity values from PrefsHelper, using fixed key names, once during
 * construction of the shared instance. load is private and is called only by the constructor.
 * Later changes to the stored preferences are therefore not reflected in these fields.
 */
package com.lanvezo.ott.config2;

import com.lanvezo.ott.prefs.PrefsHelper;

public class UserConfig {

    public static UserConfig instance;

    /**
     * These strings are the storage keys, so changing any of them makes previously saved values
     * unreachable.
     */
    public String uidKey = "KEY_UERID";
    public String accountKey = "KEY_userAccount";
    public String passwordKey = "KEY_userPwd";
    public String passwordModifiedKey = "KEY_userPwdModified";
    public String bindSnKey = "KEY_userBindSN";

    public String userId = "";
    public String userAccount = "";
    public String userPassword = "";
    public String passwordModified = "";
    public String bindSn = "";

    public UserConfig() {
        load();
    }

    public static UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }

        return instance;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserId() {
        return userId;
    }

    private void load() {
        userId = PrefsHelper.load(uidKey);
        userAccount = PrefsHelper.load(accountKey);
        userPassword = PrefsHelper.load(passwordKey);
        passwordModified = PrefsHelper.load(passwordModifiedKey);
        bindSn = PrefsHelper.load(bindSnKey);
    }
}
