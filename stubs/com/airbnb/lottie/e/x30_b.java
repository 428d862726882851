// Stand-in for Lottie's optimisation options: holds the switches the app sets; the replacement Lottie has no such paths.
package com.airbnb.lottie.e;

public final class x30_b {
    private static x30_b_2 options = new x30_b_2();

    private x30_b() {
    }

    public static void a(x30_b_2 newOptions) {
        if (newOptions != null) {
            options = newOptions;
        }
    }

    public static final class x30_b_2 {
        public boolean a, b, c, d, e;

        public x30_b_2 a(boolean value) { a = value; return this; }

        public x30_b_2 b(boolean value) { b = value; return this; }

        public x30_b_2 c(boolean value) { c = value; return this; }

        public x30_b_2 d(boolean value) { d = value; return this; }

        public x30_b_2 e(boolean value) { e = value; return this; }
    }
}
