// Stand-in for the live SDK's middleware injector.
package com.bytedance.android.live.saas.middleware.di;

public interface BDComponent extends DaggerComponent {
}
