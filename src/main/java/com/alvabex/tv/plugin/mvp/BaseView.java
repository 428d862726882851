/*
 * View contract for presenters: loading, error and empty states.
 */
package com.alvabex.tv.plugin.mvp;

public interface BaseView {
    public void showLoading();

    public void hideLoading();

    public void showError();

    public void showEmpty();
}
