/*
 * Declares one check that reports whether something has been dismissed.
 */
package com.alvabex.tv.plugin.library.common.widget;

public interface AgreementFocusChecker {

  boolean isDismissed();

}
