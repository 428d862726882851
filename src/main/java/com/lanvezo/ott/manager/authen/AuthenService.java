/*
 * Six operations share one shape: an untyped request object and an int event id go in, a
 * BesTVResult comes out, and each implementation decides how to read param.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.result.BesTVResult;

/**
 * 此接口为认证服务的接口，通过AuthenServiceBuilder注入到系统中使用。
 *
 */
public interface AuthenService {

    /**
     * 认证
     */
    BesTVResult authenticate(Object param, int eventId);

    /**
     * 认证 - login
     */
    BesTVResult authenLogon(Object param, int eventId);

    /**
     * 心跳
     */
    BesTVResult heartbeat(Object param, int eventId);

    /**
     * 自动登录
     */
    BesTVResult autoLogin(Object param, int eventId);

    BesTVResult logout(Object param, int eventId);

    /**
     * 查询收藏列表
     */
    BesTVResult queryBookmark(Object param, int eventId);
}
