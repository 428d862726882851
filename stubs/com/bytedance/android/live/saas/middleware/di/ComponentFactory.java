// Stand-in for the live SDK's middleware component factory.
package com.bytedance.android.live.saas.middleware.di;

public class ComponentFactory {
    public static DaggerComponent create() {
        return Dagger_BDComponent.create();
    }
}
