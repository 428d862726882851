/*
 * Contract for a view that renders an authorization error from its code and type.
 */
package com.alvabex.tv.plugin.auth.view;

public interface AuthErrorView {
    void showError(int code, int type);
}
