/*
 * Static account helpers that look up an AccountService through UGCServiceManager on every call
 * and delegate to it. The default AccountService reports a logged-out user with ID 0 and ignores
 * listener changes. Real behavior therefore depends on whichever service object the manager
 * returns.
 */
package com.bytedance.ugc.glue;

import com.bytedance.ugc.ugcwidget.UGCServiceManager;

/**
 * <p>提供一些关于账号方面的工具方法
 */
public class UGCAccountUtils {

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        return UGCServiceManager.getService(AccountService.class).isLogin2();
    }

    /**
     * 获取当前登录用户ID，未登录则返回0
     */
    public static long getUserId() {
        return UGCServiceManager.getService(AccountService.class).getUserId2();
    }

    /**
     * <p>添加账号协作器
     */
    public static void register(UGCAccountUtils.AccountListener listener) {
        UGCServiceManager.getService(AccountService.class).addListener(listener);
    }

    /**
     * <p>移除账号协作器
     */
    public static void unregister(UGCAccountUtils.AccountListener listener) {
        UGCServiceManager.getService(AccountService.class).removeListener(listener);
    }

    /**
     * Default service whose protected methods a subclass can override. The base versions keep no
     * listener list, so register and unregister have no effect here.
     */
    public static class AccountService {

        /**
         * <p>是否登录
         */
        protected boolean isLogin2() {
            return false;
        }

        /**
         * <p>获取当前登录用户ID，未登录则返回0
         */
        protected long getUserId2() {
            return 0L;
        }
        /**
         * <p>添加账号协作器
         */
        protected void addListener(UGCAccountUtils.AccountListener listener) {
        }


        /**
         * <p>移除账号协作器
         */
        protected void removeListener(UGCAccountUtils.AccountListener listener) {
        }

    }

    /**
     * 账号协作器
     */
    public static abstract class AccountListener {

    }

}
