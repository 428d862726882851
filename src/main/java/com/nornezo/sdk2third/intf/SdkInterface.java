/*
 * Contract for setting up the SDK, logging a third-party user in and out with onQueryResult
 * callbacks, querying login state and toggling HEVC support.
 */
package com.nornezo.sdk2third.intf;

import android.content.Context;

import com.nornezo.sdk2third.bean.InitConfig;

public interface SdkInterface {

    void init(Context base, InitConfig initConfig, onQueryResult<String> cb);

    void thirdUserLogin(String ThirdUserID, onQueryResult<String> cb);

    void thirdUserLogout(onQueryResult<String> cb);//退出登录

    boolean isUserLogged();//是否已登录

    void setH265Enable(boolean isEnable);//设置是否支持hevc

    boolean isH265Enable();
}
