/*
 * An ArrayList of URL strings whose in() reports by linear scan, ignoring case, whether a URL is
 * present; null entries are skipped and in(null) returns false.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

public class FailListV2 extends ArrayList<String> {
    public FailListV2() {
    }

    public boolean in(String url) {
        for (String s : this) {
            if (s != null && s.equalsIgnoreCase(url)) {
                LogUtils.debug("find the same url in failed list, url = " + url);
                return true;
            }
        }
        return false;
    }
}
