/*
 * View contract that adds a single callback for showing a text message.
 */
package com.alvabex.tv.plugin.mine.presenter;

import com.alvabex.tv.plugin.mvp.BaseView;

public interface MineFeedbackContract extends BaseView {
    void showMessage(String message);
}
