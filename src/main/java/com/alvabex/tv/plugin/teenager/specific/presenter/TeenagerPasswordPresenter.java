/*
 * Extends BaseView with calls that toggle password visibility and enable or disable input.
 */
package com.alvabex.tv.plugin.teenager.specific.presenter;

import com.alvabex.tv.plugin.mvp.BaseView;

public interface TeenagerPasswordPresenter extends BaseView {

    void setPasswordVisible(boolean visible);

    void setInputEnabled(boolean enabled);

}
