// Stand-in for the live player's error: a code and extra details.
package com.ss.videoarch.liveplayer.log;

import java.util.Map;

public class LiveError {
    public final int code;
    public final Map<String, Object> info;

    public LiveError(int code, Map<String, Object> info) {
        this.code = code;
        this.info = info;
    }

    @Override
    public String toString() {
        return "LiveError{code=" + code + ", info=" + info + "}";
    }
}
