// Stand-in for the sign-in SDK's saved-login store, kept in memory.
package com.bytedance.sdk.account.save.db;

import android.text.TextUtils;

import com.bytedance.sdk.account.save.entity.LoginInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoDbHelper {
    private static final LoginInfoDbHelper INSTANCE = new LoginInfoDbHelper();
    private final List<LoginInfoEntity> entries = new ArrayList<>();

    public static LoginInfoDbHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void runInTransaction(TransactionCallback callback) {
        try {
            callback.onTransaction();
        } finally {
            callback.onTransactionEnd();
        }
    }

    public synchronized int getCount() {
        return entries.size();
    }

    public synchronized void deleteOldest() {
        LoginInfoEntity oldest = null;
        for (LoginInfoEntity entity : entries) {
            if (oldest == null || entity.getTime() < oldest.getTime()) {
                oldest = entity;
            }
        }
        entries.remove(oldest);
    }

    /** The record with this type and key, or null. */
    public synchronized LoginInfoEntity find(int type, String key, long time) {
        for (LoginInfoEntity entity : entries) {
            if (entity.getType() == type && TextUtils.equals(entity.getInfo(), key)) {
                return entity;
            }
        }
        return null;
    }

    public synchronized boolean update(LoginInfoEntity entity) {
        LoginInfoEntity old = find(entity.getType(), entity.getInfo(), entity.getTime());
        if (old == null) {
            return false;
        }
        entries.set(entries.indexOf(old), entity);
        return true;
    }

    public synchronized boolean insert(LoginInfoEntity entity) {
        return entries.add(entity);
    }

    public synchronized boolean updateSecUid(String uid, String secUid) {
        boolean changed = false;
        for (LoginInfoEntity entity : entries) {
            if (String.valueOf(entity.getUserId()).equals(uid)) {
                entity.setSecUserId(secUid);
                changed = true;
            }
        }
        return changed;
    }
}
