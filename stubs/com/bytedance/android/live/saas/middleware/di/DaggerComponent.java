// Stand-in for the live SDK's middleware injector: the generated Dagger graph is not here, so injection fills nothing.
package com.bytedance.android.live.saas.middleware.di;

public interface DaggerComponent {
    void inject(Object target);
}
