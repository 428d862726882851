/*
 * Callbacks a presenter uses to hand loaded author streams, or an error message, to the view.
 */
package com.alvabex.tv.plugin.author.view;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface AuthorStreamView extends BaseView {
    void showStreams(List<StreamBean> streams, int position, boolean loadMore, String from, int errorCode, int errorMessage);

    void showStreamError(String error);
}
