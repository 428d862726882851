/*
 * Builds one diagnostic event: params are added by chaining, then success or fail ends it with an
 * optional name.
 */
package com.bytedance.ies.bullet.service.base.diagnose.event;

import org.jetbrains.annotations.Nullable;

import java.util.Map;

public interface EventBuilder {
    EventBuilder withParams(Map<String, ? extends Object> map);

    EventBuilder withParam(String type, Object type2);

    void fail(@Nullable String name);

    void success(@Nullable String name);

    public final class EventBuilderDefaults {
        /**
         * Applies default arguments: if bit 1 of n is set, name becomes null before success runs.
         * For example, n=1 sends success(null), while n=0 keeps name. A non-null guard throws
         * instead.
         */
        public static void success(EventBuilder eventBuilder, String name, int n, Object guard) {
            if (guard != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: success");
            } else {
                if ((n & 1) != 0) {
                    name = null;
                }

                eventBuilder.success(name);
            }
        }

    }
}
