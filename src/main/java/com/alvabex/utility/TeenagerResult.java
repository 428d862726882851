package com.alvabex.utility;

import android.app.Activity;

/**
 * A Context that stands for an Activity without wrapping it; ContextUtils.getActivity asks it for
 * that Activity before unwrapping base contexts.
 */
public interface TeenagerResult {

    Activity getActivity();
}
