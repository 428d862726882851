// Replacement for the live SDK's protobuf runtime: collection helpers for repeated fields.
package com.bytedance.android.tools.proto.runtime;

import java.util.List;

public final class ProtoCollections {
    private ProtoCollections() {
    }

    public static int[] toIntArray(List<Integer> values) {
        if (values == null) {
            return new int[0];
        }
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            Integer v = values.get(i);
            out[i] = v == null ? 0 : v;
        }
        return out;
    }
}
