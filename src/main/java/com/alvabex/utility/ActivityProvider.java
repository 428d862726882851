/*
 * Single-method interface for supplying an Activity to code needing one.
 */
package com.alvabex.utility;

import android.app.Activity;

/**
 * 提供Activity
 */

public interface ActivityProvider {

    Activity getActivity();
}
