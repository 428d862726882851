// Replacement for the maker's network foundation library: a header with a fixed name and value.
package com.alvabex.android.foundation.network.message;

import com.alvabex.android.foundation.network.Header;

public class BasicHeader implements Header {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + (value == null ? "" : value);
    }
}
