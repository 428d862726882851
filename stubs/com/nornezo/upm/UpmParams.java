// Stand-in for the Wasu video SDK's user and payment request parameters.
package com.nornezo.upm;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpmParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public UpmParams param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
