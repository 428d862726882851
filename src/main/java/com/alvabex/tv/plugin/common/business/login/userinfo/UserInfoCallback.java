/*
 * Receives loaded user info; UserInfoLoader passes null when the response lacks it.
 */
package com.alvabex.tv.plugin.common.business.login.userinfo;

import com.alvabex.tv.plugin.library.common.model.UserInfoBean;

public interface UserInfoCallback {

    void onLoadSuccess(UserInfoBean infoBean);
}
