/*
 * Callback a pooled view implements to receive the Activity it is handed to.
 */
package com.alvabex.inflate;

import android.app.Activity;

/**
 * 如果某个View需要在View上下文Context变化或者Activity变化时调用，需要实现该接口
 */
public interface ActivityCreatedListener {
    void onActivityCreated(Activity activity);
}
