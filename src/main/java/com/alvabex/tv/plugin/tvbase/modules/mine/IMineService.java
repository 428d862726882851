/*
 * Contract for supplying a feedback view built with the caller's context.
 */
package com.alvabex.tv.plugin.tvbase.modules.mine;

import android.content.Context;
import android.view.View;

public interface IMineService {

    /**
     * get mine feedback view
     */
    View getMineFeedbackView(Context context);
}
