/*
 * Single-method contract for releasing whatever an implementing object holds.
 */
package com.alvabex.tv.plugin.common.business.base;

public interface Disposable {
    void dispose();
}
