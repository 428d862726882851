/*
 * Declares the push types, each carrying a fixed integer, and the click types, each carrying a
 * string; COMPANION exposes the single Companion instance.
 */
package com.bytedance.android.livesdkapi.push;

public interface ILivePush {
    Companion COMPANION = Companion.INSTANCE;

    enum PushType {
        SELF_DRIVING(1),
        CLOD_LAUNCH(2),
        VIDEO(3),;

        private final int value;

        PushType(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed number, from 1 for SELF_DRIVING to 3 for VIDEO.
         */
        public final int getValue() {
            return this.value;
        }


    }

    enum ClickType {
        LIVE("live"),

        CLOSE("close");

        private final String value;

        ClickType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }

    }

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
