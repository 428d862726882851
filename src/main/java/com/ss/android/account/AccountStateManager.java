/*
 * Lazily created singleton that mirrors the account SDK's login state as a loggedIn flag plus a
 * user id, and turns account events into LoginEvent, LogoutEvent or UserIdChangedEvent posts on
 * UgBus. The constructor seeds both fields from fetchUserId. onReceiveAccountEvent then routes
 * every later event through onLogin, onLogout or updateUserId, which keep the fields in step with
 * what was posted.
 */
package com.ss.android.account;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;

import ott.com.ss.android.ug.bus.UgBus;
import ott.com.ss.android.ug.bus.account.UgBusSubscriber;
import ott.com.ss.android.ug.bus.account.event.LoginEvent;
import ott.com.ss.android.ug.bus.account.event.LogoutEvent;
import ott.com.ss.android.ug.bus.account.event.UserIdChangedEvent;

/**
 * manage account state use BDAccount sdk.
 */

public class AccountStateManager implements x30_b, UgBusSubscriber {

    private static volatile AccountStateManager instance;
    boolean loggedIn = false;
    private String userId = "";

    private AccountStateManager() {
        // 注册账号事件监听，并读取当前用户 id
        com.bytedance.sdk.account.impl.x30_e.a(AccountServiceHolder.getContext()
            .getApplicationContext())
            .a(this);
        userId = fetchUserId();
        // A null or empty id counts as logged out.
        loggedIn = !TextUtils.isEmpty(userId);
    }

    public static AccountStateManager getInstance() {
        if (instance == null) {
            synchronized (AccountStateManager.class) {
                if (instance == null) {
                    instance = new AccountStateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceiveAccountEvent(BDAccountEvent event) {
        // Event types 1 and 2 end the session; any other type logs in when currently logged out,
        // and otherwise only refreshes the id.
        if (event.type == 1
                || event.type == 2) {
            onLogout();
        } else {
            if (!loggedIn) {
                onLogin(fetchUserId());
            } else {
                updateUserId(fetchUserId());
            }
        }
    }

    public String fetchUserId() {
        return com.bytedance.sdk.account.impl.x30_e.a(AccountServiceHolder.getContext()
            .getApplicationContext())
            .c();
    }

    public void onLogin(String userId) {
        // Ignored while already logged in, so repeated events post LoginEvent only once.
        if (loggedIn) {
            return;
        }
        UgBus.post(new LoginEvent(userId));
        this.userId = userId;
        loggedIn = true;
    }

    public void onLogout() {
        // There is no guard here, so LogoutEvent is posted even when already logged out.
        loggedIn = false;
        this.userId = "";
        UgBus.post(new LogoutEvent());
    }

    public void updateUserId(String userId) {
        if (this.userId.equals(userId)) {
            return;
        }
        this.userId = userId;
        UgBus.post(new UserIdChangedEvent(userId));
    }
}
