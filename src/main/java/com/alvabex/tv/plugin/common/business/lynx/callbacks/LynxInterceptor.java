/*
 * Per-URL hook that gets the view, a tag, and target and source URLs, and answers with a boolean.
 */
package com.alvabex.tv.plugin.common.business.lynx.callbacks;

import android.view.View;

public interface LynxInterceptor {

    boolean interceptUrl(View view, String tag, String targetUrl, String sourceUrl);

}
