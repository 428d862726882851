/*
 * Contract for code that builds a layout's views under a given root.
 */
package com.d.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInflater {
    View inflate(Context context, ViewGroup root, boolean attach);
}
