/*
 * Records which login method and key were just used, turns them and an auth response into a
 * LoginInfoEntity, and stores that entity in the LoginInfoDbHelper database. The call order is
 * setLoginType, then buildSaveEntity, then saveLoginInfo. buildSaveEntity consumes the two static
 * fields and resets them. Each save or secUid update runs its database work in computeResult,
 * wrapped in a SaveAsyncTask, and then reports the outcome to the optional callback through
 * handleResult and the Result code/message pair.
 */
package com.bytedance.sdk.account.save;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.impl.AccountImpl;
import com.bytedance.sdk.account.response.AccountAuthCallback;
import com.bytedance.sdk.account.save.callback.SaveCallback;
import com.bytedance.sdk.account.save.callback.UpdateCallback;
import com.bytedance.sdk.account.save.db.LoginInfoDbHelper;
import com.bytedance.sdk.account.save.db.TransactionCallback;
import com.bytedance.sdk.account.save.entity.LoginInfoEntity;
import com.bytedance.sdk.account.save.task.SaveAsyncTask;
import com.ss.android.Logger;
import com.ss.android.account.AccountServiceHolder;
import com.ss.android.account.model.HuaweiAccountInfo;

import java.util.Date;
import java.util.Map;

public class LoginInfoSaver {

    /**
     * Static state shared by all callers, set by setLoginType and cleared by every buildSaveEntity
     * call.
     */
    private static Integer loginType;
    private static String loginKey;

    /**
     * 记录登录方式
     */
    public static void setLoginType(Integer loginType, String loginKey) {
        LoginInfoSaver.loginType = loginType;
        LoginInfoSaver.loginKey = loginKey;
    }

    /**
     * 生成需要缓存的数据
     */
    public static LoginInfoEntity buildSaveEntity(AccountAuthCallback response) {
        LoginInfoEntity entity = null;
        // Any exception while building, such as contains on a null loginKey, is swallowed and
        // leaves entity null.
        try {
            // Without a recorded login type no entity is built and null is returned.
            if (loginType != null) {
                LoginInfoEntity.Builder builder = new LoginInfoEntity.Builder()
                        .setTime(new Date().getTime());
                if (response != null) {
                    if (null != response.getUserInfo()) {
                        builder.setUserId(response.getUserId());
                        builder.setSecUserId(response.getSecUserId());
                        String screenName = response.getUserInfo().optString("screen_name");
                        String avatarUrl = response.getUserInfo().optString("avatar_url");
                        builder.setScreenName(screenName);
                        builder.setAvatarUrl(avatarUrl);
                        // Type 6 rewrites loginKey to each map key that contains it, so the last
                        // match in iteration order wins and supplies the two hint fields.
                        if (loginType == 6) {
                            Map<String, HuaweiAccountInfo> mHuaweiAccountMap = response.getHuaweiAccountMap();
                            if (null != mHuaweiAccountMap) {
                                for (String key : mHuaweiAccountMap.keySet()) {
                                    if (key.contains(loginKey)) {
                                        loginKey = key;
                                        HuaweiAccountInfo huaweiAccountInfo = mHuaweiAccountMap.get(key);
                                        if (huaweiAccountInfo != null) {
                                            String authorPageHint = huaweiAccountInfo.authorPageHint;
                                            String authorHintpBg = huaweiAccountInfo.authorHintBg;
                                            builder.setAuthorHintBg(authorHintpBg);
                                            builder.setAuthorPageHint(authorPageHint);
                                        }
                                    }
                                }
                            }
                        } else if (loginType == 1) {
                            // Type 1 replaces the recorded key with the mobile number from the
                            // response.
                            loginKey = response.mobile;
                            builder.setCountryCode(Integer.valueOf(response.getCountryCode()));
                        } else if (loginType == 2 ||
                                loginType == 3) {
                            int countryCode = response.getCountryCode();
                            if (!TextUtils.isEmpty(loginKey) && loginKey.startsWith("+")) {
                                // Strips the country prefix: with countryCode 86, "+86123" becomes
                                // "123".
                                loginKey = loginKey.replace("+" + countryCode, "");
                            }
                            builder.setCountryCode(Integer.valueOf(countryCode));
                        }
                    }
                }
                // Fields are set even when response or its user info is null, so the entity still
                // carries type, key and time.
                builder.setLoginType(loginType.intValue()).setInfo(loginKey);
                entity = builder.build();
            }
        } catch (Exception e) {

        }
        // Reset on every path, so one setLoginType serves only one build.
        loginType = null;
        loginKey = null;
        return entity;
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(final LoginInfoEntity entity, final SaveCallback handler) {
        // When saving is disabled, the method returns without invoking the callback.
        if (!AccountServiceHolder.getConfig().isSaveLoginInfo()) {
            return;

        }
        // Type 7 entities are never stored, and the callback is not invoked.
        if (entity != null && entity.getType() == 7) {
            return;
        }
        new SaveAsyncTask<Result>() {

            @Override
            protected Result doInBackground() {
                return computeResult();
            }

            @Override
            protected void onPostExecute(Result result) {
                handleResult(result);
            }

            protected Result computeResult() {
                if (entity == null) {
                    // Only a null entity reaches this point with code -6, because the type check
                    // above needs a non-null entity.
                    return new Result(-6, "登录数据为空");
                }

                // The Result object stays the same, but the transaction callback below overwrites
                // its code and message.
                Result result = new Result(0, null);
                final int type = entity.getType();
                final String key = entity.getInfo();
                final long time = entity.getTime();

                final LoginInfoDbHelper db = LoginInfoDbHelper.getInstance();
                db.runInTransaction(new TransactionCallback() {
                    @Override
                    public void onTransaction() {
                        int total = db.getCount();
                        int maxCacheSize = CacheSizeConfig.getMaxCacheSize();
                        // Trims the table down to the limit first: total 33 with a limit of 30
                        // deletes 3 oldest rows and sets total to 30.
                        if(total > maxCacheSize){
                            int deletCount = total - maxCacheSize;
                            for(int index = 0; index < deletCount; index++){
                                db.deleteOldest();
                            }
                            total = maxCacheSize;
                        }
                        // A record matching type, key and time is updated in place rather than
                        // duplicated.
                        if (db.find(type, key, time) != null) {
                            if (!db.update(entity)) {
                                result.code = -1;
                                result.message = "数据更新失败或者没有此数据";
                            }
                        } else {
                            // At the limit, the oldest row is dropped before inserting, so the
                            // count stays at maxCacheSize.
                            if (total == maxCacheSize) {
                                db.deleteOldest();
                                if (!db.insert(entity)) {
                                    result.code = -2;
                                    result.message = "数据插入失败";
                                }
                            } else {
                                if (!db.insert(entity)) {
                                    result.code = -2;
                                    result.message = "数据插入失败";
                                }
                            }
                        }
                    }

                    @Override
                    public void onTransactionEnd() {
                    }
                });

                return result;
            }

            protected void handleResult(final Result result) {
                if (handler == null) {
                    return;
                }
                // Code 0 means success, and any other code goes to onError with its message.
                if (result.code == 0) {
                    handler.onSuccess();
                } else {
                    handler.onError(result.code, result.message);
                }
            }

        }.execute();
    }

    /**
     * 更新secUid信息
     */
    public static void updateSecUid(final Context context, final String uid, final String secUid, final UpdateCallback handler) {
        new SaveAsyncTask<Result>() {

            @Override
            protected Result doInBackground() {
                return computeResult();
            }

            @Override
            protected void onPostExecute(Result result) {
                handleResult(result);
            }

            protected Result computeResult() {

                LoginInfoDbHelper db = LoginInfoDbHelper.getInstance();
                // Updates the secUid of the rows for uid; a false result becomes code -1.
                boolean res = db.updateSecUid(uid, secUid);
                Logger.d("SaveService", "updateSecUid res = " + res);
                Result result;
                if (res) {
                    // The account layer is notified only after a successful update.
                    AccountImpl.getInstance(context).onSecUidUpdated(uid);
                    result = new Result(0, null);
                } else {
                    result = new Result(-1, "数据更新失败或者没有此数据");
                }
                return result;
            }

            protected void handleResult(final Result result) {
                if (handler == null) {
                    return;
                }
                if (result.code == 0) {
                    handler.onSuccess();
                } else {
                    handler.onError(result.code, result.message);
                }
            }

        }.execute();
    }


    /**
     * Mutable outcome holder: code 0 is success, -1 is a failed update, -2 is a failed insert and
     * -6 is missing data.
     */
    static class Result {
        public int code;
        public String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
