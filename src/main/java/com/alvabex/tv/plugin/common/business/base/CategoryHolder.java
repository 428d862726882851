/*
 * Supplies a category name through one getter for implementing classes.
 */
package com.alvabex.tv.plugin.common.business.base;

public interface CategoryHolder {
    String getCategoryName();
}
