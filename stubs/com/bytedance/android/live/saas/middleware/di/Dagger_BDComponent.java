// Stand-in for the live SDK's generated middleware component: the generated Dagger graph is not here, so injection fills nothing.
package com.bytedance.android.live.saas.middleware.di;

public final class Dagger_BDComponent implements BDComponent {
    private Dagger_BDComponent() {
    }

    public static BDComponent create() {
        return new Dagger_BDComponent();
    }

    @Override
    public void inject(Object target) {
    }
}
