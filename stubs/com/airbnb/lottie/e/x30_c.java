// Stand-in for Lottie's init hook: the replacement Lottie is ready at once, so the callback runs when it is set.
package com.airbnb.lottie.e;

public final class x30_c {
    private x30_c() {
    }

    public static void a(x30_a callback) {
        if (callback != null) {
            callback.a();
        }
    }

    public interface x30_a {
        void a();
    }
}
