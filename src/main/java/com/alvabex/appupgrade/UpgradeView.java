/*
 * Contract for a view that supplies a root view and two text views.
 */
package com.alvabex.appupgrade;

import android.view.View;
import android.widget.TextView;

public interface UpgradeView {
    View getView();
    TextView getAppDownloadTextView();
    TextView getH5DownloadTextView();
}
