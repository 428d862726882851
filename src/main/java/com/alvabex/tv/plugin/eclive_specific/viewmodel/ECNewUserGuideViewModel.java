/*
 * Empty lifecycle ViewModel subclass that declares no state or behavior.
 */
package com.alvabex.tv.plugin.eclive_specific.viewmodel;

import android.arch.lifecycle.ViewModel;

public final class ECNewUserGuideViewModel extends ViewModel {
}
