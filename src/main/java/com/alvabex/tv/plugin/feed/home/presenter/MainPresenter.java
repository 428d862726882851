/*
 * Empty subclass of BasePresenter that adds no state or behavior.
 */
package com.alvabex.tv.plugin.feed.home.presenter;

import com.alvabex.tv.plugin.mvp.BasePresenter;

public class MainPresenter extends BasePresenter {
}
