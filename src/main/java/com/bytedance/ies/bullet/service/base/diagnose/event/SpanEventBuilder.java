/*
 * Builds a timed span event: params are added by chaining, then endSuccess or endFail closes it
 * with a name, an inMillisTs time and a duration dur.
 */
package com.bytedance.ies.bullet.service.base.diagnose.event;

import org.jetbrains.annotations.Nullable;

import java.util.Map;

public interface SpanEventBuilder {
    SpanEventBuilder withParam(String type, Object type2);

    SpanEventBuilder withParams(Map<String, ? extends Object> map);

    void endFail(@Nullable String name, long inMillisTs, long dur);

    void endSuccess(@Nullable String name, long inMillisTs, long dur);

    public final class SpanEventBuilderDefaults {
        /**
         * Fills defaults from mask n: bit 2 sets inMillisTs to 0 and bit 4 sets dur to 0. Bit 1 is
         * not tested here, so name is always passed on as given. A non-null guard throws before
         * any call.
         */
        public static void endFail(SpanEventBuilder spanEventBuilder, String name, long inMillisTs, long dur, int n, Object guard) {
            if (guard != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fail");
            } else {
                if ((n & 2) != 0) {
                    inMillisTs = 0L;
                }

                if ((n & 4) != 0) {
                    dur = 0L;
                }

                spanEventBuilder.endFail(name, inMillisTs, dur);
            }
        }

        /**
         * Uses the same mask as endFail, plus bit 1, which sets name to null. For example, n=7
         * calls endSuccess(null, 0, 0), while n=6 keeps name and sets both times to 0.
         */
        public static void endSuccess(SpanEventBuilder spanEventBuilder, String name, long inMillisTs, long dur, int n, Object guard) {
            if (guard != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: success");
            } else {
                if ((n & 1) != 0) {
                    name = null;
                }

                if ((n & 2) != 0) {
                    inMillisTs = 0L;
                }

                if ((n & 4) != 0) {
                    dur = 0L;
                }

                spanEventBuilder.endSuccess(name, inMillisTs, dur);
            }
        }

    }
}
